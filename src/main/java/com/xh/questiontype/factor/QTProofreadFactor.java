/*
 * Builds and refreshes the wrong, half-right and right proofread icons. Each button's image comes
 * from a three-entry array, and initProofreadLayout chooses the entry from the entity's proofread
 * result. initProofreadListener maps clicked buttons to result bytes by their position. The
 * keyboard proofread row combines both: a click reports the choice to the caller, then redraws the
 * icons from the entity.
 */
package com.xh.questiontype.factor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.utils.QTQuestionUtils;

/**
 * 批阅（对、错、半对）的图标与点击
 */
public class QTProofreadFactor {

    public interface IQTProofreadListener {
        void onProofread(byte proofreadResult, QTResultEntity resultEntity);
    }

    /**
     * Index 0 (gray) is used when the button is not the current result; 1 (black) or 2 (red) is
     * used when it is, depending on the red flag.
     */
    private static final int[] WRONG_RES = {R.mipmap.qt_ic_proofread_wrong_gray, R.mipmap.qt_ic_proofread_wrong_black, R.mipmap.qt_ic_proofread_wrong_red};
    private static final int[] HALF_RIGHT_RES = {R.mipmap.qt_ic_proofread_half_right_gray, R.mipmap.qt_ic_proofread_half_right_black, R.mipmap.qt_ic_proofread_half_right_red};
    private static final int[] RIGHT_RES = {R.mipmap.qt_ic_proofread_right_gray, R.mipmap.qt_ic_proofread_right_black, R.mipmap.qt_ic_proofread_right_red};

    private QTProofreadFactor() {
    }

    public static View initAddKeyboardProofreadLayout(Context context, ViewGroup parent, int index, QTQuestion question, IQTProofreadListener listener) {
        return initAddKeyboardProofreadLayout(context, parent, index, question, false, listener);
    }

    /**
     * 键盘作答的批阅行：序号、学生作答、正确答案、对/错按钮；isTeacher 时标记为红色
     */
    public static View initAddKeyboardProofreadLayout(Context context, ViewGroup parent, int index, QTQuestion question, boolean isTeacher, IQTProofreadListener listener) {
        View view = View.inflate(context, R.layout.qt_item_proofread_keyboard, null);
        ImageView wrongIv = view.findViewById(R.id.qt_proofread_wrong_iv);
        ImageView rightIv = view.findViewById(R.id.qt_proofread_right_iv);
        ((TextView) view.findViewById(R.id.qt_num_rb)).setText(String.valueOf(index + 1));
        // May be null; then the row still shows its number and the right answer, but no reply text
        // and no click handling.
        QTResultEntity resultEntity = question.getQTQuestionEntity().getResultDataSparse().get(index);
        QTQuestionAnswer answer = QTQuestionUtils.getQuestionAnswer(question.getQTQuestionEntity(), index);
        QTRightAnswerFactor.initShowRightAnswer(view.findViewById(R.id.qt_right_answer_tv),
                answer == null ? null : answer.getAnswerContent(), question.isShowAnswer());
        if (resultEntity != null) {
            ((TextView) view.findViewById(R.id.qt_reply_tv)).setText(resultEntity.getStuReply());
            initProofreadLayout(wrongIv, null, rightIv, resultEntity, isTeacher);
            // The caller's listener runs first and the icons are redrawn afterward from the same
            // entity, so a result it writes into the entity shows at once; the listener must be
            // non-null whenever a result exists.
            initProofreadListener(resultEntity, (proofreadResult, entity) -> {
                listener.onProofread(proofreadResult, entity);
                initProofreadLayout(wrongIv, null, rightIv, entity, isTeacher);
            }, wrongIv, rightIv);
        }
        parent.addView(view);
        return view;
    }

    public static void initIvBackground(ImageView imageView, int resId) {
        // Null buttons are skipped, which lets two-button layouts pass null for half-right.
        if (imageView != null) {
            imageView.setBackgroundResource(resId);
        }
    }

    /**
     * 两个按钮为 错、对；三个按钮为 错、半对、对
     */
    public static void initProofreadListener(QTResultEntity resultEntity, IQTProofreadListener listener, ImageView... views) {
        // Buttons are matched by position: 3 views give wrong, half-right, right, and any other
        // count uses wrong, right. The loop stops at the shorter length, so a single view gets
        // only wrong and views past the second get no listener.
        byte[] results = views.length == 3
                ? new byte[]{QTConstants.PROOFREAD_WRONG, QTConstants.PROOFREAD_HALF_RIGHT, QTConstants.PROOFREAD_RIGHT}
                : new byte[]{QTConstants.PROOFREAD_WRONG, QTConstants.PROOFREAD_RIGHT};
        for (int i = 0; i < views.length && i < results.length; i++) {
            byte result = results[i];
            views[i].setOnClickListener(v -> listener.onProofread(result, resultEntity));
        }
    }

    /**
     * 只显示批阅结果；未批阅时隐藏
     */
    public static void initShowProofreadResult(ImageView imageView, QTResultEntity resultEntity) {
        // A null entity is switched on as 0; any value not matching the three constants hides the
        // image and returns before it is made visible.
        switch (resultEntity == null ? 0 : resultEntity.getProofreadResult()) {
            case QTConstants.PROOFREAD_RIGHT:
                imageView.setImageResource(R.mipmap.qt_ic_proofread_right_red);
                break;
            case QTConstants.PROOFREAD_WRONG:
                imageView.setImageResource(R.mipmap.qt_ic_proofread_wrong_red);
                break;
            case QTConstants.PROOFREAD_HALF_RIGHT:
                imageView.setImageResource(R.mipmap.qt_ic_proofread_half_right_red);
                break;
            default:
                imageView.setVisibility(View.GONE);
                return;
        }
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * 学生自己订正：选中的为黑色，老师或系统标记（showProofreadRed）的为红色
     */
    public static void initStudentProofreadLayout(ImageView wrongIv, ImageView halfRightIv, ImageView rightIv, QTResultEntity resultEntity) {
        // Passes the entity's isShowProofreadRed() as the colour flag; the entity must be
        // non-null.
        initProofreadLayout(wrongIv, halfRightIv, rightIv, resultEntity, resultEntity.isShowProofreadRed());
    }

    /**
     * 老师批改：选中的为红色
     */
    public static void initTeacherProofreadLayout(ImageView wrongIv, ImageView halfRightIv, ImageView rightIv, QTResultEntity resultEntity) {
        initProofreadLayout(wrongIv, halfRightIv, rightIv, resultEntity, true);
    }

    private static void initProofreadLayout(ImageView wrongIv, ImageView halfRightIv, ImageView rightIv, QTResultEntity resultEntity, boolean red) {
        int result = resultEntity.getProofreadResult();
        // Example: result RIGHT with red false gives selected 1, so the right button gets
        // RIGHT_RES[1] and the other two get their index-0 images.
        int selected = red ? 2 : 1;
        initIvBackground(wrongIv, WRONG_RES[result == QTConstants.PROOFREAD_WRONG ? selected : 0]);
        initIvBackground(halfRightIv, HALF_RIGHT_RES[result == QTConstants.PROOFREAD_HALF_RIGHT ? selected : 0]);
        initIvBackground(rightIv, RIGHT_RES[result == QTConstants.PROOFREAD_RIGHT ? selected : 0]);
    }
}

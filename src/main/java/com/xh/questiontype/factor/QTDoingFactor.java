/*
 * Static helpers for answering screens. The choice layouts inflate option buttons and, when
 * editable, keep one shared reply string, write it into every result and notify the question
 * change listener found from the view. autoProofread grades choice results against the right
 * letters and typed results against each answer's text, and leaves handwriting inputs alone. The
 * answer-area image helpers size and place an ImageView from mdpi pixel values and load it with
 * Glide, then tell the owning question when loading ends. initAnswerImg adds toggle and move
 * buttons that add, remove or reposition the image, and it grows the writing view when the image
 * would overflow it.
 */
package com.xh.questiontype.factor;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.xh.questiontype.QTHelper;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.utils.QTGlideUtils;
import com.xh.questiontype.utils.QTQuestionUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.questiontype.widget.AnswerImgMoveView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作答场景：选择题选项、自动批阅、答题区图
 */
public class QTDoingFactor {

    /**
     * Called only after a successful load, never on failure.
     */
    public interface IAnswerImgLoadListener {
        void onLoaded(ImageView view);
    }

    private QTDoingFactor() {
    }

    /**
     * The single and multiple entry points share initAddChoiceLayout and differ only in the multi
     * flag.
     */
    public static void initAddSingleChoiceLayout(Context context, ViewGroup parent, QTQuestionAnswer answer, SparseArray<QTResultEntity> results, boolean editable) {
        initAddChoiceLayout(context, parent, answer, results, editable, false);
    }

    public static void initAddMultiChoiceLayout(Context context, ViewGroup parent, QTQuestionAnswer answer, SparseArray<QTResultEntity> results, boolean editable) {
        initAddChoiceLayout(context, parent, answer, results, editable, true);
    }

    /**
     * 选项按钮 A、B、C…；点击后选中的字母（多选按字母排序，如 "AC"）写入每个作答结果
     */
    private static void initAddChoiceLayout(Context context, ViewGroup parent, QTQuestionAnswer answer, SparseArray<QTResultEntity> results, boolean editable, boolean isMulti) {
        View layout = View.inflate(context, R.layout.qt_layout_choice, null);
        layout.findViewById(R.id.qt_choice_result_ll).setVisibility(View.GONE);
        // Every result shares one reply, seeded from the first result. With no results the reply
        // starts empty, and clicks change only the buttons.
        QTResultEntity first = QTUtils.isSparseEmpty(results) ? null : results.valueAt(0);
        // A one-element array, so that the click lambdas can all update the reply they share.
        String[] reply = {first == null ? "" : QTQuestionUtils.normalizeChoice(first.getStuReply())};
        List<TextView> buttons = addChoiceButtons(context, layout.findViewById(R.id.qt_choice_options_ll), answer.getOptionsNum(), reply[0]);
        if (editable) {
            for (TextView button : buttons) {
                button.setOnClickListener(v -> {
                    String letter = button.getText().toString();
                    if (isMulti) {
                        // Multiple choice toggles the tapped letter. With "AC", tapping C leaves
                        // "A" and tapping B gives "ACB", which is then passed through
                        // normalizeChoice.
                        reply[0] = QTQuestionUtils.normalizeChoice(reply[0].contains(letter) ? reply[0].replace(letter, "") : reply[0] + letter);
                    } else {
                        // Single choice replaces the reply; tapping the selected letter again
                        // keeps it selected.
                        reply[0] = letter;
                    }
                    for (TextView b : buttons) {
                        // All buttons are repainted from the reply, so a previous single choice
                        // becomes deselected.
                        b.setSelected(reply[0].contains(b.getText()));
                    }
                    for (int i = 0; results != null && i < results.size(); i++) {
                        results.valueAt(i).setStuReply(reply[0]);
                    }
                    QTQuestionView.IQtQuestionChangeListener listener = QTHelper.getQtQuestionChangeListener(v);
                    // Reports flag 258 with the first result as the changed one. Nothing is sent
                    // when there were no results.
                    if (listener != null && first != null) {
                        listener.onChange(QTHelper.getQtQuestion(v), 258, first);
                    }
                });
            }
        }
        // The layout is added even when it is not editable; it then only shows the current
        // selection.
        parent.addView(layout);
    }

    /**
     * 选项数未给出时为 A-D 四个选项
     */
    static List<TextView> addChoiceButtons(Context context, LinearLayout optionsLl, int optionsNum, String selected) {
        // For example, optionsNum 0 or -1 gives A to D, and 5 gives A to E.
        int count = optionsNum > 0 ? optionsNum : 4;
        List<TextView> buttons = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.qt_item_choice_btn, optionsLl, false);
            String letter = String.valueOf((char) ('A' + i));
            button.setText(letter);
            // A contains check, so each letter of a multiple reply such as "AC" selects its own
            // button.
            button.setSelected(selected != null && selected.contains(letter));
            optionsLl.addView(button);
            buttons.add(button);
        }
        return buttons;
    }

    /**
     * 自动批阅：选择题比较选中的字母，判断题和客观填空题比较键盘作答；手写作答留给老师批改
     */
    public static void autoProofread(QTQuestion question) {
        QTQuestionEntity entity = question.getQTQuestionEntity();
        QTQuestionContent content = entity.getQuestionContent();
        SparseArray<QTResultEntity> results = entity.getResultDataSparse();
        // Without content or results there is nothing to grade.
        if (content == null || QTUtils.isSparseEmpty(results)) return;
        int type = content.getQuestionSystemType();
        // Type 1 compares the normalized reply with the right letters, and an empty reply is
        // always wrong. Types other than 1, 2 and 4 are left untouched.
        if (type == 1) {
            String right = QTQuestionUtils.getChoiceRightAnswer(content.getAnswerFileList());
            for (int i = 0; i < results.size(); i++) {
                String reply = QTQuestionUtils.normalizeChoice(results.valueAt(i).getStuReply());
                results.valueAt(i).setProofreadResult(!reply.isEmpty() && reply.equals(right) ? QTConstants.PROOFREAD_RIGHT : QTConstants.PROOFREAD_WRONG);
            }
        } else if (type == 2 || type == 4) {
            // Types 2 and 4 compare each result with its own answer, looked up by the result's
            // index. Answers with input type 3 or with no content are skipped and keep whatever
            // result they had.
            for (int i = 0; i < results.size(); i++) {
                QTResultEntity result = results.valueAt(i);
                QTQuestionAnswer answer = QTQuestionUtils.getQuestionAnswer(entity, result.getIndex());
                if (answer == null || answer.getInputType() == 3 || answer.getAnswerContent() == null) continue;
                String reply = result.getStuReply() == null ? "" : result.getStuReply().trim();
                String right = answer.getAnswerContent().trim();
                // Both sides are trimmed. For example, " abc" matches "ABC" unless the question
                // requires a case match, and an empty reply is never right.
                boolean isRight = !reply.isEmpty() && (question.isAutoProofreadMatchCase() ? reply.equals(right) : reply.equalsIgnoreCase(right));
                result.setProofreadResult(isRight ? QTConstants.PROOFREAD_RIGHT : QTConstants.PROOFREAD_WRONG);
            }
        }
    }

    /**
     * 答题区图放在书写区底层，位置取作答结果中保存的边距
     */
    public static ImageView initAddAnswerImg(FrameLayout rootFl, String url, int width, int height, QTResultEntity resultEntity) {
        // Inserted at index 0, so the image sits under the frame's other children, such as the
        // writing view.
        ImageView imageView = new ImageView(rootFl.getContext());
        rootFl.addView(imageView, 0, new FrameLayout.LayoutParams(scaleSize(width), scaleSize(height)));
        loadAnswerImg(imageView, url, width, height, resultEntity, null);
        return imageView;
    }

    /**
     * 书写区上方的“答题区图”开关和“移动图片”按钮
     */
    public static void initAnswerImg(HandWritingView hw, TextView answerImgTv, TextView answerImgMoveTv, FrameLayout rootFl,
                                     QTResultEntity resultEntity, String url, int width, int height, int flags) {
        if (resultEntity == null) return;
        // A one-element array holds the current image, so both click handlers see when it is added
        // or removed.
        ImageView[] img = {resultEntity.isShowAnswerImg() ? initAddAnswerImg(rootFl, url, width, height, resultEntity) : null};
        // The original move label is kept so that it can be restored when hiding the image ends a
        // move edit.
        CharSequence moveLabel = answerImgMoveTv.getText();
        answerImgTv.setSelected(resultEntity.isShowAnswerImg());
        answerImgMoveTv.setVisibility(resultEntity.isShowAnswerImg() ? View.VISIBLE : View.GONE);
        // The tag false means the button is not in move-edit mode.
        answerImgMoveTv.setTag(false);
        answerImgTv.setOnClickListener(v -> {
            boolean show = !resultEntity.isShowAnswerImg();
            resultEntity.setShowAnswerImg(show);
            answerImgTv.setSelected(show);
            answerImgMoveTv.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                img[0] = initAddAnswerImg(rootFl, url, width, height, resultEntity);
                // The image bottom in px: a top margin of 100 and a height of 300 at scale 2 give
                // 800. A negative margin counts as 0. The writing view grows only if it is shorter
                // than this.
                int imgBottom = toPx(Math.max(0, resultEntity.getAnswerImgTopMargin()) + height);
                if (imgBottom > hw.getmHeight()) {
                    QTHandWriteViewFactor.resetHandWritingHeight(hw, imgBottom);
                }
            } else if (img[0] != null) {
                // A move view cached in the image's tag is also a child of the frame, so it is
                // removed along with the image.
                if (img[0].getTag() instanceof AnswerImgMoveView) {
                    rootFl.removeView((View) img[0].getTag());
                }
                rootFl.removeView(img[0]);
                img[0] = null;
                answerImgMoveTv.setTag(false);
                answerImgMoveTv.setText(moveLabel);
            }
            QTQuestionView.IQtQuestionChangeListener listener = QTHelper.getQtQuestionChangeListener(rootFl);
            if (listener != null) {
                // Bit 0x100000 is ORed onto the caller's flags for this toggle.
                listener.onChange(QTHelper.getQtQuestion(rootFl), flags | 0x100000, resultEntity);
            }
        });
        answerImgMoveTv.setOnClickListener(v -> {
            // Move does nothing while the image is hidden.
            if (img[0] == null) return;
            AnswerImgMoveView moveView = (AnswerImgMoveView) img[0].getTag();
            // The move view is created on the first tap and cached in the image's tag.
            if (moveView == null) {
                moveView = new AnswerImgMoveView(resultEntity, rootFl, img[0], answerImgMoveTv, flags);
                img[0].setTag(moveView);
            }
            // A tap while in edit mode saves the position. Otherwise the tap enters edit mode and
            // relabels the button.
            if (Boolean.TRUE.equals(answerImgMoveTv.getTag())) {
                moveView.saveEdit();
            } else {
                answerImgMoveTv.setTag(true);
                answerImgMoveTv.setText("保存位置");
                moveView.initEdit();
            }
        });
    }

    /**
     * 保存的边距为 mdpi 像素，-1 或无结果时回到原位
     */
    public static void initAnswerImgParams(ImageView imageView, QTResultEntity resultEntity) {
        // The cast needs margin-capable params, such as the FrameLayout params set by
        // initAddAnswerImg.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // For example, a left margin of 40 at scale 1.5 gives 60 px, while -1 or a missing result
        // gives 0.
        params.leftMargin = resultEntity == null || resultEntity.getAnswerImgLeftMargin() < 0 ? 0 : toPx(resultEntity.getAnswerImgLeftMargin());
        params.topMargin = resultEntity == null || resultEntity.getAnswerImgTopMargin() < 0 ? 0 : toPx(resultEntity.getAnswerImgTopMargin());
        imageView.setLayoutParams(params);
    }

    public static void initDrawingImgMaxSize(ImageView imageView) {
        // Caps the image at the screen size, and adjustViewBounds keeps its aspect ratio.
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(metrics.widthPixels);
        imageView.setMaxHeight(metrics.heightPixels);
    }

    public static void loadAnswerImg(ImageView imageView, String url, int width, int height, QTResultEntity resultEntity, IAnswerImgLoadListener listener) {
        setImgSize(imageView, width, height);
        initAnswerImgParams(imageView, resultEntity);
        load(imageView, url, listener);
    }

    public static void loadAnswerImg(ImageView imageView, String url, int width, int height, int leftMargin, int topMargin) {
        setImgSize(imageView, width, height);
        // Same placement as the entity overload, but with the margins given directly.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        params.leftMargin = leftMargin < 0 ? 0 : toPx(leftMargin);
        params.topMargin = topMargin < 0 ? 0 : toPx(topMargin);
        imageView.setLayoutParams(params);
        load(imageView, url, null);
    }

    /**
     * Precondition: the view already has layout params.
     */
    private static void setImgSize(ImageView imageView, int width, int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = scaleSize(width);
        params.height = scaleSize(height);
        imageView.setLayoutParams(params);
    }

    private static void load(ImageView imageView, String url, IAnswerImgLoadListener listener) {
        QTGlideUtils.loadImage(imageView, url, new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // A failure is also reported to the question as a finished load, so it counts as
                // done either way.
                markDrawingImgLoaded(imageView);
                // Returning false lets Glide go on to update the target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                markDrawingImgLoaded(imageView);
                if (listener != null) {
                    listener.onLoaded(imageView);
                }
                return false;
            }
        });
    }

    private static void markDrawingImgLoaded(ImageView imageView) {
        // The owning question is found from the view; if none is found, nothing is reported.
        QTQuestion question = QTHelper.getQtQuestion(imageView);
        if (question != null) {
            question.markDrawingImgLoadFinished();
        }
    }

    /**
     * 图片尺寸以 mdpi 像素给出；未知尺寸（<=0）为自适应
     */
    private static int scaleSize(int mdpiPx) {
        // For example, 0 gives WRAP_CONTENT, and 200 at scale 2 gives 400.
        return mdpiPx <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : toPx(mdpiPx);
    }

    private static int toPx(int mdpiPx) {
        // Uses TextViewAdaptationUtil's adaptation ratio when isNoteCreatedNewVersion is true, and
        // the system display density otherwise. The result is rounded: 33 at 1.5 gives 49.5, which
        // rounds to 50.
        float scale = TextViewAdaptationUtil.isNoteCreatedNewVersion()
                ? TextViewAdaptationUtil.getAdaptationRadio() : Resources.getSystem().getDisplayMetrics().density;
        return Math.round(mdpiPx * scale);
    }
}

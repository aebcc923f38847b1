/*
 * Vertical card showing one student's answer. init inflates the layout and caches the child views,
 * and refreshView fills them from the attached question data. The grading type chooses the result
 * icon and the badge. Two handwriting views replay the student and teacher strokes on white, and
 * an optional picture is loaded at its stored size and margins. Every constructor runs init first,
 * so the child views exist before setData is called.
 */
package com.xh.questiontype.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.scenebean.QTExcellentQuestion;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.utils.QTLogUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

public class ExhibitionLayout extends LinearLayout {
    private static final String TAG = ExhibitionLayout.class.getSimpleName();

    private TextView tvStuName;
    private ImageView ivProofreadResult;
    private HandWritingView mStuReplyHwBg;
    private HandWritingView mCorrectStrokesHwBg;
    private ImageView ivDrawingImg, ivExcellent;
    private QTExcellentQuestion qtExcellentQuestion;


    public ExhibitionLayout(Context context) {
        super(context);
        init();
    }

    public ExhibitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExhibitionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ExhibitionLayout(Context context, QTExcellentQuestion qtExcellentQuestion) {
        super(context);
        init();
        setData(qtExcellentQuestion);
    }

    private void init() {
        setOrientation(VERTICAL);
        // attachToRoot is true, so the inflated children are added directly to this layout; the
        // findViewById calls below rely on that.
        LayoutInflater.from(getContext()).inflate(R.layout.qt_item_exhibition, this, true);

        tvStuName = findViewById(R.id.qt_stu_name_tv);
        ivProofreadResult = findViewById(R.id.qt_proofread_result_iv);
        mStuReplyHwBg = findViewById(R.id.qt_stu_reply_bg_hw);
        mCorrectStrokesHwBg = findViewById(R.id.qt_correct_strokes_bg_hw);
        // closeHandWrite is called on both handwriting views right after lookup, before any
        // strokes are loaded into them.
        mStuReplyHwBg.closeHandWrite();
        mCorrectStrokesHwBg.closeHandWrite();
        ivDrawingImg = findViewById(R.id.qt_drawing_img);
        ivExcellent = findViewById(R.id.qt_excellent_img);
    }

    public void setData(QTExcellentQuestion qtExcellentQuestion) {
        // Replacing the data redraws at once; null data only logs an error.
        this.qtExcellentQuestion = qtExcellentQuestion;
        refreshView();
    }

    private void refreshView() {
        // A null question and null excellent data both fall through to the same error log, whose
        // message names only the question.
        if (qtExcellentQuestion != null) {
            QTExcellentQuestion.QTExcellentData excellentData = qtExcellentQuestion.getExcellentData();
            if (excellentData != null) {
                tvStuName.setText(excellentData.getStuName());
                // Type 1 is the only case that shows the excellent badge. Types 0 and any unlisted
                // value get the gray icon. Each branch sets the badge visibility explicitly, so a
                // reused layout does not keep the previous state.
                switch (excellentData.getAnswerResultType()) {
                    case 1:    // 全对
                        ivExcellent.setVisibility(VISIBLE);
                        ivProofreadResult.setImageResource(R.mipmap.qt_ic_proofread_right_red);
                        break;
                    case 2:    // 全错
                        ivExcellent.setVisibility(GONE);
                        ivProofreadResult.setImageResource(R.mipmap.qt_ic_proofread_wrong_red);
                        break;
                    case 3:    // 对一半
                        ivExcellent.setVisibility(GONE);
                        ivProofreadResult.setImageResource(R.mipmap.qt_ic_proofread_half_right_red);
                        break;
                    case 0:    // 未阅卷
                    default:
                        ivExcellent.setVisibility(GONE);
                        ivProofreadResult.setImageResource(R.mipmap.qt_ic_proofread_right_gray);
                        break;
                }

                HandWritingViewHelper.getHandWriteViewByStroke(mStuReplyHwBg, excellentData.getStuHandwriting(), Color.WHITE, true);
                HandWritingViewHelper.getHandWriteViewByStroke(mCorrectStrokesHwBg, excellentData.getTeacherHandwriting(), Color.WHITE, true);

                String pictureResource = excellentData.getPictureResource();
                // The picture loads only when the resource is non-empty and isShowPicture is true.
                // Otherwise the bitmap is cleared so an earlier picture does not remain.
                if (!TextUtils.isEmpty(pictureResource) && excellentData.isShowPicture()) {
                    QTDoingFactor.loadAnswerImg(ivDrawingImg, pictureResource,
                            excellentData.getPictureWidth(), excellentData.getPictureHeight(),
                            excellentData.getAnswerImgLeftMargin(), excellentData.getAnswerImgTopMargin());
                } else {
                    ivDrawingImg.setImageBitmap(null);
                }
                // Returning here skips the error log meant for missing data.
                return;
            }
        }
        QTLogUtils.e(TAG, "qtExcellentQuestion == null");
    }

}

/*
 * Draggable overlay used to reposition the answer-area image inside its parent FrameLayout. The
 * constructor copies the image's size and margins and adds itself to that parent on top of the
 * image. Drag events move the overlay and the image together, clamped to the parent's bounds. A
 * save icon in the top-end corner calls saveEdit, which converts the image margins to
 * density-independent units, stores them in the result entity and notifies the question change
 * listener if they changed. initEdit shows the overlay; saveEdit and resetAnswerImg hide it.
 */
package com.xh.questiontype.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.questiontype.QTHelper;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.DensityUtil;

public class AnswerImgMoveView extends FrameLayout {

    /**
     * Shared by every instance. The stroke width is converted from dp once, when the class loads,
     * giving a dashed blue outline.
     */
    private static Paint sEdgePaint;
    private static DashPathEffect sAreaPathEffect;

    private FrameLayout mRootFl;    //底层framentlayout，答案区图的父布局
    private ImageView mAnswerImg;
    private TextView mAnswerImgMoveTv;

    private int downX;
    private int downY;

    // 答案区图初始的layout属性
    private LayoutParams mAnswerImgParams;
    private LayoutParams mMoveParams;
    private QTResultEntity mQTResultEntity;
    private final int mFlags;

    static {
        sEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);
        // Dash intervals alternate 4 px drawn and 8 px skipped.
        sAreaPathEffect = new DashPathEffect(new float[]{4, 8, 4, 8}, 1);
        sEdgePaint.setStrokeWidth(DensityUtil.dp2px(2f));
        sEdgePaint.setStyle(Paint.Style.STROKE);
        sEdgePaint.setPathEffect(sAreaPathEffect);
        sEdgePaint.setColor(Color.parseColor("#3F80EA"));
    }

    public AnswerImgMoveView(QTResultEntity resultEntity, FrameLayout rootFl, ImageView answerImg, TextView answerImgMoveTv, int flags) {
        super(rootFl.getContext());
        mQTResultEntity = resultEntity;
        mRootFl = rootFl;
        mAnswerImg = answerImg;
        mAnswerImgMoveTv = answerImgMoveTv;
        mFlags = flags;

        // ViewGroups skip onDraw by default; without this line the dashed outline would never be
        // drawn.
        setWillNotDraw(false);

        // The cast requires the image to sit in a FrameLayout. This is the image's own params
        // object, so later margin edits made through it move the image.
        mAnswerImgParams = (LayoutParams) answerImg.getLayoutParams();
        // Uses the image's current size, so the image must already be laid out; otherwise the
        // overlay starts at 0×0.
        mMoveParams = new LayoutParams(mAnswerImg.getWidth(), mAnswerImg.getHeight());
        mMoveParams.topMargin = mAnswerImgParams.topMargin;
        mMoveParams.leftMargin = mAnswerImgParams.leftMargin;

        // Attaches to rootFl with the copied margins so the overlay sits exactly over the image.
        if (getParent() != null) {
            setLayoutParams(mMoveParams);
        } else {
            rootFl.addView(this, mMoveParams);
        }

        ImageView imageView = new ImageView(rootFl.getContext());
        imageView.setImageResource(R.mipmap.qt_ic_answer_img_save);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.END;
        addView(imageView, params);
        imageView.setOnClickListener(view -> {
            saveEdit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void initEdit() {
        setVisibility(VISIBLE);
    }

    public void resetAnswerImg() {
        setVisibility(GONE);
        // 还原图片到原始位置
        QTDoingFactor.initAnswerImgParams(mAnswerImg, null);
        mMoveParams.leftMargin = mAnswerImgParams.leftMargin;
        mMoveParams.topMargin = mAnswerImgParams.topMargin;
        setLayoutParams(mMoveParams);
        // Stores -1 for both margins as the reset value. A change notification fires if the entity
        // held any other margins.
        saveAnswerImgParams(-1, -1);
    }

    public void saveEdit() {
        // Puts the toggle text view back into its not-moving state before the overlay is hidden.
        mAnswerImgMoveTv.setTag(false);
        mAnswerImgMoveTv.setText("移动图片");
        setVisibility(GONE);
        int leftMargin = mAnswerImgParams.leftMargin;
        int topMargin = mAnswerImgParams.topMargin;
        float scale;
        // The divisor is either the adaptation ratio or the system screen density, depending on
        // how the note was created.
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            scale = TextViewAdaptationUtil.getAdaptationRadio();
        } else {
            scale = Resources.getSystem().getDisplayMetrics().density;
        }
        // 将px转化为mdpi的px
        leftMargin = Math.round(leftMargin * 1f / scale);
        topMargin = Math.round(topMargin * 1f / scale);
        QTLogUtils.i("AnswerImgMoveView", "保存答题区图（mdpi）：[leftMarginMdpi=" + leftMargin + ", topMarginMdpi=" + topMargin + "]");
        saveAnswerImgParams(leftMargin, topMargin);
    }

    private void saveAnswerImgParams(int leftMargin, int topMargin) {
        int flags = mFlags;
        if (leftMargin != mQTResultEntity.getAnswerImgLeftMargin()) {
            mQTResultEntity.setAnswerImgLeftMargin(leftMargin);
            // Bits are OR'd into a local copy of mFlags, so comparing against mFlags afterwards
            // shows whether any margin changed.
            flags |= 0x40000;
        }

        if (topMargin != mQTResultEntity.getAnswerImgTopMargin()) {
            mQTResultEntity.setAnswerImgTopMargin(topMargin);
            flags |= 0x80000;
        }

        QTQuestionView.IQtQuestionChangeListener qtQuestionChangeListener = QTHelper.getQtQuestionChangeListener(mRootFl);
        // The listener is notified only when at least one margin changed, and only if one is
        // registered for rootFl.
        if (flags != mFlags) {
            if (qtQuestionChangeListener != null) {
                qtQuestionChangeListener
                        .onChange(QTHelper.getQtQuestion(mRootFl), flags, mQTResultEntity);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = event.getActionMasked();
        // Every event is consumed. Returning true on ACTION_DOWN is what makes the following
        // ACTION_MOVE events reach this view.
        switch (index) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();

                // downX is not updated on move because the coordinates are local to this view,
                // which moves with the finger. Example: down at x=50, the finger reaches 60, the
                // offset is 10, the view shifts 10 right, and the finger is back at local x=50.
                int offsetX = moveX - downX;
                int offsetY = moveY - downY;

                updateAnswerImgViewParams(offsetX, offsetY);
                break;
            default:
        }
        // 此处为什么要返回true，而不是super.onTouchEvent()
        return true;
    }

    private void updateAnswerImgViewParams(int offsetX, int offsetY) {
        // A zero offset skips the relayout entirely.
        if (offsetX == 0 && offsetY == 0) {
            return;
        }
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();

        int parentFlWidth = mRootFl.getWidth();
        int parentFlHeight = mRootFl.getHeight();

        int oldLeft = mMoveParams.leftMargin;
        int oldTop = mMoveParams.topMargin;

        int leftMargin = oldLeft + offsetX;
        int rightMargin = oldLeft + measuredWidth + offsetX;
        int topMargin = oldTop + offsetY;
        int bottomMargin = oldTop + measuredHeight + offsetY;

        // Only the edge in the direction of movement is clamped. Example: with parent width 500,
        // view width 100, oldLeft 380 and offsetX 30, the right edge would reach 510, which is
        // past 500, so leftMargin becomes 400.
        if (offsetX < 0) {  //往左边移动
            if (leftMargin < 0) {
                leftMargin = 0;
            }
        } else {    //往右边移动
            if (rightMargin > parentFlWidth) {
                leftMargin = parentFlWidth - measuredWidth;
            }
        }
        if (offsetY < 0) {  //往上边移动
            if (topMargin < 0) {
                topMargin = 0;
            }
        } else {    //往下边移动
            if (bottomMargin > parentFlHeight) {
                topMargin = parentFlHeight - measuredHeight;
            }
        }

        mMoveParams.leftMargin = leftMargin;
        mMoveParams.topMargin = topMargin;
        setLayoutParams(mMoveParams);

        // The image copies the overlay's margins, so saveEdit reads the final position from
        // mAnswerImgParams.
        mAnswerImgParams.leftMargin = leftMargin;
        mAnswerImgParams.topMargin = topMargin;
        mAnswerImg.setLayoutParams(mAnswerImgParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline uses the image's size rather than the overlay's own.
        canvas.drawRect(0, 0, mAnswerImg.getWidth(), mAnswerImg.getHeight(), sEdgePaint);
    }
}

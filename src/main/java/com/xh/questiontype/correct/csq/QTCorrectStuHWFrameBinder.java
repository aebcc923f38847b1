/*
 * Draws a correction-mode row for one student's handwritten answer: the student name, an optional
 * drawing image and an excellent-answer toggle, with the teacher's red correction strokes laid
 * over the answer. Subclasses supply the grading controls through onCreateCorrectHolder and
 * onBindCorrectHolder, and the frame holder places that view inside its own layout. Binding stores
 * the entity as the teacher view's tag. onViewAttachedToWindow later reads it back to restore the
 * student's and teacher's strokes. Both after the image loads and after the strokes are restored,
 * ResetHwHeightRunnable is posted to grow the teacher canvas to the answer container's measured
 * height.
 */
package com.xh.questiontype.correct.csq;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.questiontype.QTHWHelper;
import com.xh.questiontype.QTHelper;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.correct.QTCorrectStuResultEntity;
import com.xh.questiontype.correct.QTStuInfo;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.multitype.QTItemViewBinder;
import com.xh.questiontype.utils.AsyncStrokeTools;
import com.xh.questiontype.utils.QTCorrectUtils;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

/**
 * 批改模式的学生回答 - 手写批改框架
 */
public abstract class QTCorrectStuHWFrameBinder<CH extends QTCorrectStuHWFrameBinder.QTCorrectHolder>
        extends QTItemViewBinder<QTCorrectStuResultEntity, QTCorrectStuHWFrameBinder.CorrectStuFrameHolder<CH>> {

    private static final String TAG = QTCorrectStuHWFrameBinder.class.getSimpleName();

    @Override
    protected CorrectStuFrameHolder<CH> onCreateViewHolder(LayoutInflater inflater,
                                                           ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.qt_item_single_question_correct_frame,
                parent, false);
        // The subclass's holder is created first because the frame holder's constructor adds its
        // root view into the content container.
        CH correctHolder = onCreateCorrectHolder(inflater, parent);
        return new CorrectStuFrameHolder<>(itemView, correctHolder);
    }

    @Override
    protected void onBindViewHolder(CorrectStuFrameHolder<CH> holder,
                                    QTCorrectStuResultEntity entity) {
        QTStuInfo stuInfo = entity.getQTStuInfo();
        QTResultEntity resultEntity = entity.getResultEntity();

        // The attach and detach callbacks cast this tag to QTCorrectStuResultEntity, so it must be
        // set on every bind, before the row is attached.
        holder.mTeaCorrectHWV.setTag(entity);

        // 0. 学生姓名
        onBindStuName(stuInfo, holder.mStuNameTv);
        // 1. drawing url
        onBindDrawingUrl(holder, entity);
        // 2. 优秀作答展示
        onBindExhibition(stuInfo, resultEntity, holder.mExhibitionTv);
        // 3. 调整批改视图的对齐方式
        QTCorrectUtils.updateCorrectLayoutGravity(holder.mCorrectHolder.mCorrectRootView);

        // The subclass binds last, after its root view's gravity has been updated.
        onBindCorrectHolder(holder.mCorrectHolder, entity);
    }

    /**
     * 学生姓名
     */
    private void onBindStuName(final QTStuInfo stuInfo, TextView stuIv) {
        stuIv.setText(QTCorrectUtils.formatStuInfoBuilder(stuInfo));

        // The name listener is fetched from the view at click time, and when none is registered
        // the callback is skipped. The click is still passed to the analytics auto-track helper.
        stuIv.setOnClickListener(v -> {
            QTQuestionView.IQTNameClickListener qtNameClickListener = QTHelper.getQtNameClickListener(v);
            if (qtNameClickListener != null) {
                qtNameClickListener.onClick(stuInfo.getStuName(), stuInfo.getStuId());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
    }

    /**
     * 绑定 drawing 相关的
     */
    private void onBindDrawingUrl(CorrectStuFrameHolder<CH> holder,
                                  QTCorrectStuResultEntity entity) {
        QTQuestionContent questionContent = getQuestionContent();
        String fileDrawingUrl = questionContent.getFileDrawingUrl();
        QTResultEntity resultEntity = entity.getResultEntity();

        ImageView mDrawingIv = holder.mDrawingIv;

        // The image is hidden when the question has no drawing URL or the result says not to show
        // the answer image. Otherwise it is loaded at the question's answer image width and
        // height.
        if (TextUtils.isEmpty(fileDrawingUrl) || !resultEntity.isShowAnswerImg()) {
            mDrawingIv.setVisibility(View.GONE);
            return;
        }

        mDrawingIv.setVisibility(View.VISIBLE);

        final int width = questionContent.getAnswerImgWidth();
        final int height = questionContent.getAnswerImgHeight();
        // The height reset is posted from the load callback so that it runs on a later UI-thread
        // turn and measures the answer container with the image in place.
        QTDoingFactor.loadAnswerImg(mDrawingIv, fileDrawingUrl, width, height,
                resultEntity, view -> view.post(new ResetHwHeightRunnable(holder)));
    }

    /**
     * 优秀作答展示
     */
    private void onBindExhibition(QTStuInfo stuInfo, QTResultEntity resultEntity, TextView exhibitionIv) {
        exhibitionIv.setSelected(resultEntity.isExhibition());

        // The listener's return value becomes the new state. The view's selected flag and the
        // result entity are both updated, so a later bind shows the same state. It receives the
        // selected index, the student id, the proofread result and the current exhibition flag.
        exhibitionIv.setOnClickListener(v -> {
            QTQuestionView.IQTExcellentListener qtExcellentListener =
                    QTHelper.getQTExcellentListener(exhibitionIv);
            if (qtExcellentListener != null) {
                // 点击 展示
                boolean isExhibition = qtExcellentListener.excellent(getQTQuestionEntity().getSelectedIndex(),
                        stuInfo.getStuId(), resultEntity.getProofreadResult(), resultEntity.isExhibition());

                exhibitionIv.setSelected(isExhibition);
                resultEntity.setExhibition(isExhibition);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 学生的作答手写笔迹和老师的批改笔迹
     */
    private void onBindStuReplyAndCorrect(QTCorrectStuResultEntity entity,
                                          CorrectStuFrameHolder<CH> holder, int questionType) {
        QTResultEntity resultEntity = entity.getResultEntity();
        HandWritingView mStuReplyHwBg = holder.mStuReplyHwBg;
        HandWritingView mTeaCorrectHWV = holder.mTeaCorrectHWV;

        // 按题型选择默认手写高度
        int defHeight = questionType == 2 ?
                QTHandWriteViewFactor.sDefSubHeight : QTHandWriteViewFactor.sDefScienceHeight;
        // 恢复学生笔迹背景，得到批改笔迹使用的高度
        int resetHeight = AsyncStrokeTools.INSTANCE
                .asyncRestoreStuStrokeBg(mStuReplyHwBg, resultEntity, holder.getAdapterPosition(), defHeight);

        // The teacher's saved strokes are rebuilt into the overlay at the returned height.
        HandWritingViewHelper.getHandWriteViewByStroke(mTeaCorrectHWV,
                resultEntity.getTchCorrect(), resetHeight, true);

        // Posted so the answer container has been measured before its height is compared with the
        // canvas.
        mTeaCorrectHWV.post(new ResetHwHeightRunnable(holder));
    }

    /**
     * 具体的批改视图，由子类实现
     */
    protected abstract CH onCreateCorrectHolder(LayoutInflater inflater, ViewGroup parent);

    /**
     * Called at the end of every bind with the row's entity. Holders are recycled, so every
     * control must be set from the entity each time.
     */
    protected abstract void onBindCorrectHolder(CH holder, QTCorrectStuResultEntity entity);


    @Override
    protected void onViewAttachedToWindow(CorrectStuFrameHolder<CH> holder) {
        super.onViewAttachedToWindow(holder);

        HandWritingView mTeaCorrectHWV = holder.mTeaCorrectHWV;
        // This tag comes from onViewAttachedToWindow's partner, onBindViewHolder. If the row was
        // never bound, the cast yields null and the next line fails.
        QTCorrectStuResultEntity resultEntity = (QTCorrectStuResultEntity) mTeaCorrectHWV.getTag();

        QTResultEntity entity = resultEntity.getResultEntity();
        QTStuInfo info = resultEntity.getQTStuInfo();

        // The teacher canvas is reset with red pen colors before this row's strokes are restored
        // into it.
        QTHWHelper.resetHW(mTeaCorrectHWV, QTConstants.PenColor.RED, QTConstants.PenColor.RED);

        onBindStuReplyAndCorrect(resultEntity, holder, getQuestionContent().getQuestionSystemType());

        // Change and geometry listeners are attached with the result entity and student info. The
        // value 1032 is passed as it stands.
        QTHandWriteViewFactor.addHWChangedAndGeometryListener(mTeaCorrectHWV,
                entity, 1032, info);

        // Debug builds log the name, the teacher strokes and the position. The detach callback
        // logs the same fields, so the two log lines can be compared.
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "name : [" + info.getStuName() + "]; 批改笔迹 : [" +
                    mTeaCorrectHWV.getStrokes() + "]; position : [" + holder.getAdapterPosition() + "].");
        }
    }

    @Override
    protected void onViewDetachedFromWindow(CorrectStuFrameHolder<CH> holder) {
        super.onViewDetachedFromWindow(holder);

        if (QTUtils.IS_DEBUG) {
            HandWritingView mTeaCorrectHWV = holder.mTeaCorrectHWV;
            QTStuInfo info =
                    ((QTCorrectStuResultEntity) mTeaCorrectHWV.getTag()).getQTStuInfo();

            QTLogUtils.i(TAG, "name : [" + info.getStuName() + "]; 批改笔迹 : [" +
                    mTeaCorrectHWV.getStrokes() + "]; position : [" + holder.getAdapterPosition() + "].");
        }
    }

    static class CorrectStuFrameHolder<CH extends QTCorrectHolder> extends RecyclerView.ViewHolder {

        // 装载批改视图的容器
        FrameLayout mItemRootView;
        /**
         * 学生姓名
         */
        TextView mStuNameTv;
        /**
         * 优秀作答展示
         */
        TextView mExhibitionTv;

        // drawing 图片
        ImageView mDrawingIv;
        // 学生作答的容器
        FrameLayout mAnswerFl;
        // 学生作答笔迹背景，不可手写
        HandWritingView mStuReplyHwBg;
        // 老师手写笔迹
        HandWritingView mTeaCorrectHWV;

        // 具体的批改视图，添加到 mItemRootView 中
        CH mCorrectHolder;

        CorrectStuFrameHolder(View itemView, CH correctHolder) {
            super(itemView);

            mItemRootView = itemView.findViewById(R.id.qt_item_content_fl);

            mStuNameTv = itemView.findViewById(R.id.qt_stu_name_tv);
            mExhibitionTv = itemView.findViewById(R.id.qt_exhibition_tv);

            mAnswerFl = itemView.findViewById(R.id.answer_fl);
            // 学生答案手写背景
            mStuReplyHwBg = itemView.findViewById(R.id.qt_student_reply_hwv_bg);
            // 背景，不可手写
            mStuReplyHwBg.closeHandWrite();

            // 老师批改笔迹
            mTeaCorrectHWV = itemView.findViewById(R.id.qt_hand_writing_hwv);
            // drawing 图片
            mDrawingIv = itemView.findViewById(R.id.qt_drawing_img);
            // The drawing image is configured once, at holder creation, instead of on every bind.
            QTDoingFactor.initDrawingImgMaxSize(mDrawingIv);

            // Each frame holder takes one correction holder at construction and keeps it for its
            // whole life.
            mItemRootView.addView(correctHolder.mCorrectRootView);
            mCorrectHolder = correctHolder;
        }
    }

    /**
     * Base for the subclass holders. It only carries the root view that the frame inserts.
     */
    static class QTCorrectHolder {

        final View mCorrectRootView;

        QTCorrectHolder(View correctRootView) {
            mCorrectRootView = correctRootView;
        }
    }

    static class ResetHwHeightRunnable implements Runnable {

        private CorrectStuFrameHolder<?> mHolder;

        public ResetHwHeightRunnable(CorrectStuFrameHolder<?> holder) {
            mHolder = holder;
        }

        @Override
        public void run() {
            FrameLayout mAnswerFl = mHolder.mAnswerFl;
            HandWritingView mTeaCorrectHWV = mHolder.mTeaCorrectHWV;

            // Returns quietly if either view is missing.
            if (mAnswerFl == null || mTeaCorrectHWV == null) {
                return;
            }

            int answerHeight = mAnswerFl.getMeasuredHeight();
            int handWritingHeight = mTeaCorrectHWV.getmHeight();
            // The canvas only grows. With a container of 800 and a canvas of 600 it is reset to
            // 800, while a container of 500 leaves a 600 canvas unchanged.
            if (answerHeight > handWritingHeight) {
                QTHandWriteViewFactor.resetHandWritingHeight(mTeaCorrectHWV, answerHeight);
            }
        }
    }
}

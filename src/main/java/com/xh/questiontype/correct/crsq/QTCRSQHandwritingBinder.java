/*
 * Binds one blank's handwriting row: its number, its proofread mark, an optional answer-area
 * image, the student's strokes restored asynchronously into a locked bottom view, and a red-pen
 * teacher pad on top. The pad takes the height returned by the restore, so the two layers line up.
 * Teacher strokes belong to the QTResultEntity, which is tagged onto the pad.
 * onViewDetachedFromWindow reads that tag and writes the pad's strokes back, so a holder reused
 * for another student does not lose them.
 */
package com.xh.questiontype.correct.crsq;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.questiontype.QTHWHelper;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.correct.QTCRSQStuResultEntity;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.factor.QTProofreadFactor;
import com.xh.questiontype.multitype.QTItemViewBinder;
import com.xh.questiontype.utils.AsyncStrokeTools;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

/**
 * 批改订正列表：学生手写订正（底层）与老师批订手写板（红笔）
 */
public class QTCRSQHandwritingBinder extends QTItemViewBinder<QTCRSQStuResultEntity, QTCRSQHandwritingBinder.HandwritingHolder> {

    @Override
    protected HandwritingHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new HandwritingHolder(inflater.inflate(R.layout.qt_item_single_question_correct_result, parent, false));
    }

    @Override
    protected void onBindViewHolder(HandwritingHolder holder, QTCRSQStuResultEntity entity) {
        QTResultEntity resultEntity = entity.getResultEntity();
        QTQuestionContent content = getQuestionContent();
        int index = resultEntity.getIndex();
        // The index is zero-based, so blank 0 shows as "1".
        holder.numTv.setText(String.valueOf(index + 1));
        QTProofreadFactor.initShowProofreadResult(holder.resultIv, resultEntity);
        // The answer image is rebuilt on every bind. It is added only when the question has a
        // drawing URL and this result has the image turned on.
        holder.answerFl.removeAllViews();
        if (!TextUtils.isEmpty(content.getFileDrawingUrl()) && resultEntity.isShowAnswerImg()) {
            QTDoingFactor.initAddAnswerImg(holder.answerFl, content.getFileDrawingUrl(), content.getAnswerImgWidth(), content.getAnswerImgHeight(), resultEntity);
        }
        // The key is per student and blank; for example, student "s1" and blank 0 give "s1_0".
        String key = entity.getStuInfo().getStuId() + "_" + index;
        // Starts from the question's minimum writing height and returns the height that sizes the
        // teacher pad below. The student's revise strokes and the teacher's correction are passed
        // for restoring into the bottom view.
        int height = AsyncStrokeTools.INSTANCE.asyncRestoreStuStrokeBgAndOtherStrokes(holder.bgHw, resultEntity, key,
                QTHandWriteViewFactor.initHwMinHeight(content), resultEntity.getStuReviseData(), resultEntity.getTchCorrect());
        // The tag records which result owns the pad's strokes, so the detach hook saves them to
        // this entity even after the holder has been rebound.
        holder.correctHw.setTag(R.id.qt_tag_result_entity, resultEntity);
        HandWritingViewHelper.getHandWriteViewByStroke(holder.correctHw, resultEntity.getTchCorrectReviseData(), height, true);
        // Both pen colors are red, so the teacher's marks stand apart from the student layer
        // beneath.
        QTHWHelper.resetHW(holder.correctHw, QTConstants.PenColor.RED, QTConstants.PenColor.RED);
        // Registers the change and geometry listener for this result and student, with flag 2050;
        // the whole-question revise rows use 2064 instead.
        QTHandWriteViewFactor.addHWChangedAndGeometryListener(holder.correctHw, resultEntity, 2050, entity.getStuInfo());
    }

    /**
     * 移出屏幕的行先保存老师笔迹，复用时不会丢失
     */
    @Override
    protected void onViewDetachedFromWindow(HandwritingHolder holder) {
        // Reads the tag rather than a field because holders are reused. The instanceof check skips
        // a pad that was never bound.
        Object tag = holder.correctHw.getTag(R.id.qt_tag_result_entity);
        if (tag instanceof QTResultEntity) {
            ((QTResultEntity) tag).setTchCorrectReviseData(holder.correctHw.getStrokes());
        }
    }

    static class HandwritingHolder extends RecyclerView.ViewHolder {
        TextView numTv;
        ImageView resultIv;
        FrameLayout answerFl;
        HandWritingView bgHw;
        HandWritingView correctHw;

        HandwritingHolder(View itemView) {
            super(itemView);
            numTv = itemView.findViewById(R.id.qt_num_rb);
            resultIv = itemView.findViewById(R.id.qt_proofread_result_iv);
            answerFl = itemView.findViewById(R.id.answer_fl);
            bgHw = itemView.findViewById(R.id.qt_stu_revise_bg_hw);
            correctHw = itemView.findViewById(R.id.qt_correct_revise_hw);
            // The bottom layer only displays student strokes. Writing is closed once here because
            // the same holder serves every row it is reused for.
            bgHw.closeHandWrite();
        }
    }
}

/*
 * Binds the whole-question revision row for one student. The student's revise strokes are restored
 * into a locked bottom view under a per-student key, and a red-pen teacher pad above it takes the
 * returned height. As in QTCRSQHandwritingBinder, the result entity is tagged onto the pad, and
 * the teacher strokes are copied back to it when the row leaves the window, so recycling keeps
 * them.
 */
package com.xh.questiontype.correct.crsq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.questiontype.QTHWHelper;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.correct.QTCRSQReviseEntity;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.multitype.QTItemViewBinder;
import com.xh.questiontype.utils.AsyncStrokeTools;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

/**
 * 批改订正列表：学生整题订正笔迹（底层）与老师批订手写板（红笔）
 */
public class QTCRSQReviseBinder extends QTItemViewBinder<QTCRSQReviseEntity, QTCRSQReviseBinder.ReviseHolder> {

    @Override
    protected ReviseHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ReviseHolder(inflater.inflate(R.layout.qt_item_crsq_revise, parent, false));
    }

    @Override
    protected void onBindViewHolder(ReviseHolder holder, QTCRSQReviseEntity entity) {
        QTResultEntity reviseData = entity.getReviseData();
        // The key is "revise_" plus the student id, for example "revise_s1". The default science
        // height is the starting height, and the returned height sizes the teacher pad.
        int height = AsyncStrokeTools.INSTANCE.asyncRestoreStroke(holder.bgHw, "revise_" + entity.getStuInfo().getStuId(),
                QTHandWriteViewFactor.sDefScienceHeight, true, reviseData.getStuReviseData());
        holder.correctHw.setTag(R.id.qt_tag_result_entity, reviseData);
        HandWritingViewHelper.getHandWriteViewByStroke(holder.correctHw, reviseData.getTchCorrectReviseData(), height, true);
        QTHWHelper.resetHW(holder.correctHw, QTConstants.PenColor.RED, QTConstants.PenColor.RED);
        // Uses flag 2064, where the per-blank handwriting rows use 2050, and passes the student
        // along with the result.
        QTHandWriteViewFactor.addHWChangedAndGeometryListener(holder.correctHw, reviseData, 2064, entity.getStuInfo());
    }

    @Override
    protected void onViewDetachedFromWindow(ReviseHolder holder) {
        // Without this copy-back, strokes the teacher drew here would be lost once the pad is
        // rebound to another student's data.
        Object tag = holder.correctHw.getTag(R.id.qt_tag_result_entity);
        if (tag instanceof QTResultEntity) {
            ((QTResultEntity) tag).setTchCorrectReviseData(holder.correctHw.getStrokes());
        }
    }

    static class ReviseHolder extends RecyclerView.ViewHolder {
        HandWritingView bgHw;
        HandWritingView correctHw;

        ReviseHolder(View itemView) {
            super(itemView);
            bgHw = itemView.findViewById(R.id.qt_stu_revise_bg_hw);
            correctHw = itemView.findViewById(R.id.qt_correct_revise_hwv);
            bgHw.closeHandWrite();
        }
    }
}

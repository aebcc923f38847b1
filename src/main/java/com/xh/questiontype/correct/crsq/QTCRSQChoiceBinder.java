/*
 * Binds a student's choice result in the correct-and-revise list. Each bind clears a plain
 * FrameLayout and lets QTReviseFactor add the option buttons for this row's result. The answer
 * file list and the show-answer flag come from the binder's question context, not from the row.
 */
package com.xh.questiontype.correct.crsq;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.questiontype.correct.QTCRSQStuResultEntity;
import com.xh.questiontype.factor.QTReviseFactor;
import com.xh.questiontype.multitype.QTItemViewBinder;

/**
 * 批改订正列表：学生选择题的选项与对错
 */
public class QTCRSQChoiceBinder extends QTItemViewBinder<QTCRSQStuResultEntity, QTCRSQChoiceBinder.ChoiceHolder> {

    @Override
    protected ChoiceHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        FrameLayout container = new FrameLayout(parent.getContext());
        // A RecyclerView child needs RecyclerView.LayoutParams; the container fills the row width
        // and wraps the height of the buttons.
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ChoiceHolder(container);
    }

    @Override
    protected void onBindViewHolder(ChoiceHolder holder, QTCRSQStuResultEntity entity) {
        // A recycled holder still holds the previous student's buttons, so they are removed first;
        // otherwise each rebind would stack a second set of buttons.
        holder.container.removeAllViews();
        QTReviseFactor.initAddResultChoiceBtn(holder.container.getContext(), holder.container,
                getQuestionContent().getAnswerFileList(), entity.getResultEntity(), getQTQuestion().isShowAnswer());
    }

    static class ChoiceHolder extends RecyclerView.ViewHolder {
        FrameLayout container;

        ChoiceHolder(FrameLayout itemView) {
            super(itemView);
            container = itemView;
        }
    }
}

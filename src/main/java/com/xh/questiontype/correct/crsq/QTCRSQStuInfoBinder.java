/*
 * Renders the student name line of the correct-and-revise list as a TextView built in code. A
 * click forwards the student's name and id to the name-click listener found from the clicked view.
 * If there is no listener, the click does nothing.
 */
package com.xh.questiontype.correct.crsq;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.questiontype.QTHelper;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.correct.QTCRSQStuInfoEntity;
import com.xh.questiontype.correct.QTStuInfo;
import com.xh.questiontype.multitype.QTItemViewBinder;
import com.xh.questiontype.utils.QTCorrectUtils;

/**
 * 批改订正列表的学生姓名行，点击通知姓名点击监听
 */
public class QTCRSQStuInfoBinder extends QTItemViewBinder<QTCRSQStuInfoEntity, QTCRSQStuInfoBinder.StuInfoHolder> {

    @Override
    protected StuInfoHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        TextView nameTv = new TextView(parent.getContext());
        // Sizes are raw numbers: setTextSize(18) is in sp, and the padding values are plain
        // pixels.
        nameTv.setTextSize(18);
        nameTv.setPadding(24, 24, 24, 8);
        return new StuInfoHolder(nameTv);
    }

    @Override
    protected void onBindViewHolder(StuInfoHolder holder, QTCRSQStuInfoEntity entity) {
        QTStuInfo stuInfo = entity.getStuInfo();
        holder.nameTv.setText(QTCorrectUtils.formatStuInfoBuilder(stuInfo));
        // The lambda captures this bind's stuInfo, and each bind replaces the listener, so a
        // recycled row reports the student it now shows.
        holder.nameTv.setOnClickListener(v -> {
            // The listener is looked up at click time from the view, so it can be null.
            QTQuestionView.IQTNameClickListener listener = QTHelper.getQtNameClickListener(v);
            if (listener != null) {
                listener.onClick(stuInfo.getStuName(), stuInfo.getStuId());
            }
        });
    }

    static class StuInfoHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        StuInfoHolder(TextView itemView) {
            super(itemView);
            nameTv = itemView;
        }
    }
}

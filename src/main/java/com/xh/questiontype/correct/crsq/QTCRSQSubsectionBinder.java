/*
 * Binds one subsection row of a compound question. The row shows its one-based number, the
 * student's reply text and an icon for the subsection's proofread result. Every field is set on
 * each bind, so a recycled row keeps nothing from its previous student.
 */
package com.xh.questiontype.correct.crsq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.correct.QTCRSQStuSectionResultEntity;
import com.xh.questiontype.multitype.QTItemViewBinder;

/**
 * 批改订正列表：复合题学生某一小题的作答与小题结果
 */
public class QTCRSQSubsectionBinder extends QTItemViewBinder<QTCRSQStuSectionResultEntity, QTCRSQSubsectionBinder.SubsectionHolder> {

    @Override
    protected SubsectionHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SubsectionHolder(inflater.inflate(R.layout.qt_item_proofread_reply_keyboard, parent, false));
    }

    @Override
    protected void onBindViewHolder(SubsectionHolder holder, QTCRSQStuSectionResultEntity entity) {
        QTResultEntity resultEntity = entity.getResultEntity();
        // The section index is zero-based; index 0 shows as "1".
        holder.indexTv.setText(String.valueOf(resultEntity.getSectionIndex() + 1));
        holder.replyTv.setText(resultEntity.getStuReply());
        // Result codes map to red icons: 1 is right, 2 is wrong and 3 is half right.
        switch (resultEntity.getSectionProofreadResult()) {
            case 1:
                holder.proofreadIv.setImageResource(R.mipmap.qt_ic_proofread_right_red);
                break;
            case 2:
                holder.proofreadIv.setImageResource(R.mipmap.qt_ic_proofread_wrong_red);
                break;
            case 3:
                holder.proofreadIv.setImageResource(R.mipmap.qt_ic_proofread_half_right_red);
                break;
            default:
                // Any other code clears the icon, which a recycled row needs so the previous row's
                // mark does not remain.
                holder.proofreadIv.setImageDrawable(null);
                break;
        }
    }

    static class SubsectionHolder extends RecyclerView.ViewHolder {
        ImageView proofreadIv;
        TextView indexTv;
        TextView replyTv;

        SubsectionHolder(View itemView) {
            super(itemView);
            proofreadIv = itemView.findViewById(R.id.qt_proofread_iv);
            indexTv = itemView.findViewById(R.id.qt_num_rb);
            replyTv = itemView.findViewById(R.id.qt_reply_tv);
        }
    }
}

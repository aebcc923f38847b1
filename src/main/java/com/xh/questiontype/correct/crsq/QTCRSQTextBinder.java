/*
 * Shows one student's typed answer as a row in the proofread list, with the blank's number, a
 * proofread mark and the reply text. onBindViewHolder finds the correct answer for the result's
 * index and stops if there is none. Otherwise the answer's content type decides how the reply is
 * shown: as LaTeX spans, through judge-answer replacement, or as raw text.
 */
package com.xh.questiontype.correct.crsq;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.correct.QTCRSQStuResultEntity;
import com.xh.questiontype.factor.QTProofreadFactor;
import com.xh.questiontype.multitype.QTItemViewBinder;
import com.xh.questiontype.utils.QTLatexUtils;
import com.xh.questiontype.utils.QTStringUtils;

/**
 * 批改模式下显示学生的文字答案
 */
public class QTCRSQTextBinder extends QTItemViewBinder<QTCRSQStuResultEntity, QTCRSQTextBinder.TextHolder> {

    @Override
    protected TextHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TextHolder(inflater.inflate(R.layout.qt_item_proofread_reply_keyboard, parent, false));
    }

    @Override
    protected void onBindViewHolder(TextHolder holder, QTCRSQStuResultEntity entity) {
        QTResultEntity resultEntity = entity.getResultEntity();
        int index = resultEntity.getIndex();

        // With no correct answer for this index the method returns before touching any view, so
        // the holder keeps whatever it last showed.
        QTQuestionAnswer rightAnswer = getQuestionAnswer(index);
        if (rightAnswer == null) {
            return;
        }

        holder.indexTv.setSelected(false);
        // The result index is zero-based, so index 0 is shown as "1".
        holder.indexTv.setText(String.valueOf(index + 1));
        QTProofreadFactor.initShowProofreadResult(holder.proofreadIv, resultEntity);
        // Content type 7 builds the reply as LaTeX spans at the question's text size. Every other
        // type sets the reply as text.
        if (rightAnswer.getAnswerContentType() == 7) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            QTLatexUtils.appendLatexStuReplySpan(builder,
                    resultEntity.getStuReply(), getQTQuestion().getTextSize());
            holder.replyTv.setText(builder);
        } else {
            // isJudge is true when the subject type is 3. It only matters in the
            // replaceJudgeAnswer branch, which runs when the question system type is 2.
            boolean isJudge = getQuestionContent().getSubjectType() == 3;
            if (getQuestionContent().getQuestionSystemType() == 2) {
                holder.replyTv.setText(QTStringUtils.replaceJudgeAnswer(resultEntity.getStuReply(), isJudge));
            } else {
                holder.replyTv.setText(resultEntity.getStuReply());
            }
        }
    }

    /**
     * The three views are looked up by id once, when the holder is created, and reused on every
     * bind.
     */
    static class TextHolder extends RecyclerView.ViewHolder {

        public ImageView proofreadIv;
        TextView indexTv;
        TextView replyTv;

        TextHolder(@NonNull View itemView) {
            super(itemView);
            proofreadIv = itemView.findViewById(R.id.qt_proofread_iv);
            indexTv = itemView.findViewById(R.id.qt_num_rb);
            replyTv = itemView.findViewById(R.id.qt_reply_tv);
        }
    }
}

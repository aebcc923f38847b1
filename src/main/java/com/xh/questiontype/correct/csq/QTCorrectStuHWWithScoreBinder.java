/*
 * Provides the grading control as a score view. Binding takes the answer at the question's
 * selected index and passes it to CorrectScoreView, along with the system type and the student's
 * result. The view's callback forwards score, data and sign, plus this row's entity, to the
 * proofread-changed listener.
 */
package com.xh.questiontype.correct.csq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.correct.QTCorrectStuResultEntity;
import com.xh.questiontype.listener.ICorrectProofreadChangedListener;
import com.xh.questiontype.score.CorrectScoreView;

/**
 * 批改模式 - 学生作答 - 手写批改 - 带评分
 */
public class QTCorrectStuHWWithScoreBinder extends QTCorrectStuHWFrameBinder<QTCorrectStuHWWithScoreBinder.CorrectStuWithScoreHolder> {

    @Override
    protected CorrectStuWithScoreHolder onCreateCorrectHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.qt_item_correct_score_csv, parent, false);
        return new CorrectStuWithScoreHolder(itemView);
    }

    @Override
    protected void onBindCorrectHolder(CorrectStuWithScoreHolder holder,
                                       QTCorrectStuResultEntity entity) {
        QTResultEntity resultEntity = entity.getResultEntity();

        QTQuestionEntity qtQuestionContent1 = getQTQuestionEntity();
        QTQuestionContent questionContent = qtQuestionContent1.getQuestionContent();
        // The answer is chosen by the question's selected index, not by the result, so every row
        // of the question uses the same answer. An index outside the list throws.
        QTQuestionAnswer answer =
                questionContent.getAnswerFileList().get(qtQuestionContent1.getSelectedIndex());

        holder.mCsv.onBindData(
                questionContent.getQuestionSystemType(),
                answer,
                resultEntity,
                (score, data, sign) -> {
                    // The listener is read on each callback and skipped when none is registered.
                    ICorrectProofreadChangedListener proofreadChangedListener = getProofreadChangedListener();
                    if (proofreadChangedListener != null) {
                        proofreadChangedListener.onCorrectScoreAndProofreadChanged(score, data, sign, entity);
                    }
                });
    }

    /**
     * Holds the score view, found by id in the inflated correction layout.
     */
    static class CorrectStuWithScoreHolder extends QTCorrectHolder {

        CorrectScoreView mCsv;

        CorrectStuWithScoreHolder(View correctRootView) {
            super(correctRootView);

            mCsv = correctRootView.findViewById(R.id.qt_csv);
        }
    }
}

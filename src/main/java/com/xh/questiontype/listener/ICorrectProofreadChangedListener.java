/*
 * Reports a teacher's change to a student's proofread result alone, or to a score together with
 * its proofread result.
 */
package com.xh.questiontype.listener;

import com.xh.questiontype.correct.QTCorrectStuResultEntity;

/**
 * 批改列表中老师修改了批阅结果或分数
 */
public interface ICorrectProofreadChangedListener {
    void onProofreadChanged(byte proofreadResult, QTCorrectStuResultEntity entity);

    void onCorrectScoreAndProofreadChanged(String correctScore, double score, byte proofreadResult, QTCorrectStuResultEntity entity);
}

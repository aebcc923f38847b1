package com.xh.questiontype.bean;

import android.util.SparseArray;
import java.io.Serializable;

/**
 * 一道题的内容及作答结果（按作答序号存放）
 */
public class QTQuestionEntity implements Serializable {
    private QTQuestionContent questionContent;
    private SparseArray<QTResultEntity> resultDataSparse;

    public QTQuestionContent getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(QTQuestionContent questionContent) {
        this.questionContent = questionContent;
    }

    public SparseArray<QTResultEntity> getResultDataSparse() {
        return resultDataSparse;
    }

    public void setResultDataSparse(SparseArray<QTResultEntity> resultDataSparse) {
        this.resultDataSparse = resultDataSparse;
    }
}

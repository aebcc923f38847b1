package com.xh.questiontype.bean;

import android.util.SparseArray;
import java.io.Serializable;

/**
 * 一道题的内容及作答结果（按作答序号存放）
 */
public class QTQuestionEntity implements Serializable {
    private QTQuestionContent questionContent;
    private SparseArray<QTResultEntity> resultDataSparse;
    private int selectedIndex;
    private QTResultEntity reviseData = new QTResultEntity();

    public QTQuestionContent getQuestionContent() {
        return questionContent;
    }

    public QTQuestionContent getQuestionContent_2() {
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

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public QTResultEntity getReviseData() {
        return reviseData;
    }

    public void setReviseData(QTResultEntity reviseData) {
        this.reviseData = reviseData;
    }
}

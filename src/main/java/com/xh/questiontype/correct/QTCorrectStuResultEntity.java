/*
 * Row model for the single-question correcting list that pairs a student with one answer result.
 * QTCorrectStuHWWithoutHalfRightBinder reads the result to draw the right and wrong marks and to
 * update them; its student getter is named getQTStuInfo.
 */
package com.xh.questiontype.correct;

import com.xh.questiontype.bean.QTResultEntity;

/**
 * 单题批改列表：一个学生的作答结果
 */
public class QTCorrectStuResultEntity {
    private final QTStuInfo stuInfo;
    private final QTResultEntity resultEntity;

    public QTCorrectStuResultEntity(QTStuInfo stuInfo, QTResultEntity resultEntity) {
        this.stuInfo = stuInfo;
        this.resultEntity = resultEntity;
    }

    public QTStuInfo getQTStuInfo() {
        return stuInfo;
    }

    public QTResultEntity getResultEntity() {
        return resultEntity;
    }
}

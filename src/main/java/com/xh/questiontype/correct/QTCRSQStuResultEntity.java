/*
 * Row model that pairs a student with one answer result. QTCRSQChoiceBinder and
 * QTCRSQHandwritingBinder bind it, and the handwriting binder joins the student id with the result
 * index to build its stroke restore key.
 */
package com.xh.questiontype.correct;

import com.xh.questiontype.bean.QTResultEntity;

/**
 * 批改订正列表：学生某一空的作答结果行
 */
public class QTCRSQStuResultEntity {
    private final QTStuInfo stuInfo;
    private final QTResultEntity resultEntity;

    public QTCRSQStuResultEntity(QTStuInfo stuInfo, QTResultEntity resultEntity) {
        this.stuInfo = stuInfo;
        this.resultEntity = resultEntity;
    }

    public QTStuInfo getStuInfo() {
        return stuInfo;
    }

    public QTResultEntity getResultEntity() {
        return resultEntity;
    }
}

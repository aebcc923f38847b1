/*
 * Holds one student and that student's whole-question revision result in final fields set by the
 * constructor. QTCRSQReviseBinder reads both to restore the student's strokes under a red teacher
 * pad.
 */
package com.xh.questiontype.correct;

import com.xh.questiontype.bean.QTResultEntity;

/**
 * 批改订正列表：学生整题订正及老师批订笔迹行
 */
public class QTCRSQReviseEntity {
    private final QTStuInfo stuInfo;
    private final QTResultEntity reviseData;

    public QTCRSQReviseEntity(QTStuInfo stuInfo, QTResultEntity reviseData) {
        this.stuInfo = stuInfo;
        this.reviseData = reviseData;
    }

    public QTStuInfo getStuInfo() {
        return stuInfo;
    }

    public QTResultEntity getReviseData() {
        return reviseData;
    }
}

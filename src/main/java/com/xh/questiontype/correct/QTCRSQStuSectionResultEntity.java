/*
 * A separate subtype, with no extra fields, so that subsection rows can be bound by
 * QTCRSQSubsectionBinder, which is declared for this type.
 */
package com.xh.questiontype.correct;

import com.xh.questiontype.bean.QTResultEntity;

/**
 * 批改订正列表：复合题学生某一小题的结果行
 */
public class QTCRSQStuSectionResultEntity extends QTCRSQStuResultEntity {

    public QTCRSQStuSectionResultEntity(QTStuInfo stuInfo, QTResultEntity resultEntity) {
        super(stuInfo, resultEntity);
    }
}

/*
 * Row model that carries only a student; QTCRSQStuInfoBinder turns it into the clickable name line
 * of the list.
 */
package com.xh.questiontype.correct;

/**
 * 批改订正列表：学生信息行
 */
public class QTCRSQStuInfoEntity {
    private final QTStuInfo stuInfo;

    public QTCRSQStuInfoEntity(QTStuInfo stuInfo) {
        this.stuInfo = stuInfo;
    }

    public QTStuInfo getStuInfo() {
        return stuInfo;
    }
}

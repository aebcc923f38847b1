/*
 * Serializable student identity, an id and a display name, shared by every correcting row model.
 * The list binders use the id in their stroke restore keys.
 */
package com.xh.questiontype.correct;

import java.io.Serializable;

/**
 * 批改列表中的学生
 */
public class QTStuInfo implements Serializable {
    private String stuId;
    private String stuName;

    public QTStuInfo(String stuId, String stuName) {
        this.stuId = stuId;
        this.stuName = stuName;
    }

    public String getStuId() {
        return stuId;
    }

    public String getStuName() {
        return stuName;
    }
}

/*
 * Holds a localId string and a list of StudentQuestionBean entries for a question submission; the
 * list is stored and returned by reference, with no copy and no null default.
 */
package com.xh.common.networkapi.reqbean;

import com.xh.common.networkapi.bean.StudentQuestionBean;

import java.util.List;

public class SubmitQuestionRequest {
    private String localId;
    private List<StudentQuestionBean> questionDtoList;

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public List<StudentQuestionBean> getQuestionDtoList() {
        return questionDtoList;
    }

    public void setQuestionDtoList(List<StudentQuestionBean> questionDtoList) {
        this.questionDtoList = questionDtoList;
    }
}

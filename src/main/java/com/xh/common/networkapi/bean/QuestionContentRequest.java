/*
 * Request body naming the question ids to fetch and the fields wanted back. Three Boolean flags
 * default to true, so a newly built request asks for new ids, child questions and urls unless a
 * setter turns them off.
 */
package com.xh.common.networkapi.bean;

import java.util.List;

public class QuestionContentRequest {

    /**
     * 期望数据返回字段，多个字段，逗号分隔
     */
    private String fields;

    /**
     * 试题Id集合
     */
    private List<String> questionIdList;

    /**
     * 是否需要返回新id
     */
    private Boolean needNewQuestionId = true;

    /**
     * 是否需要子题
     */
    private Boolean needSonQuestion = true;

    /**
     * 是否需要返回url
     */
    private Boolean needUrl = true;


    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public Boolean getNeedNewQuestionId() {
        return needNewQuestionId;
    }

    public void setNeedNewQuestionId(Boolean needNewQuestionId) {
        this.needNewQuestionId = needNewQuestionId;
    }

    public Boolean getNeedSonQuestion() {
        return needSonQuestion;
    }

    public void setNeedSonQuestion(Boolean needSonQuestion) {
        this.needSonQuestion = needSonQuestion;
    }

    public Boolean getNeedUrl() {
        return needUrl;
    }

    public void setNeedUrl(Boolean needUrl) {
        this.needUrl = needUrl;
    }

    /**
     * Returns the stored list reference. It is null until setQuestionIdList is called.
     */
    public List<String> getQuestionIdList() {
        return questionIdList;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list also change this
     * request.
     */
    public void setQuestionIdList(List<String> questionIdList) {
        this.questionIdList = questionIdList;
    }
}

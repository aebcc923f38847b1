/*
 * Serializable record for one answer slot, filled through setters. Of its fields, only questionId
 * and orgIndex can be read back through the accessors shown.
 */
package com.xh.common.networkapi.bean;

import java.io.Serializable;

public class AnswerFilesBean implements Serializable {

    /**
     * Serialized forms stay compatible only while this value stays the same. Changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -5879591947174048020L;
    private int index;
    private int answerContentType;
    private String answerContent;
    /**
     * Boxed, so it can hold null, unlike the int fields, which default to 0.
     */
    private Integer optionNum;
    private int inputType;
    private int score;
    private String questionId;

    /**
     * Set through setKeyboardType. Being boxed, it may hold null.
     */
    private Integer mKeyboardType;

    private String orgQuestionId;
    /**
     * Starts at -1 rather than 0, so a value never set is told apart from a real index 0.
     */
    private int orgIndex = -1;

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setAnswerContentType(int answerContentType) {
        this.answerContentType = answerContentType;
    }

    public void setOptionNum(Integer optionNum) {
        this.optionNum = optionNum;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setKeyboardType(Integer mKeyboardType) {
        this.mKeyboardType = mKeyboardType;
    }

    public void setOrgQuestionId(String orgQuestionId) {
        this.orgQuestionId = orgQuestionId;
    }

    public int getOrgIndex() {
        return orgIndex;
    }

    public void setOrgIndex(int orgIndex) {
        this.orgIndex = orgIndex;
    }
}

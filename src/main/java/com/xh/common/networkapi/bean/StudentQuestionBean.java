/*
 * Data holder for one student's result on a question. It stores the question id and its parent id,
 * two question type codes, the answer text, a right marker, an accuracy and a count. It has no
 * logic: each field is read and written through a plain getter and setter pair.
 */
package com.xh.common.networkapi.bean;

public class StudentQuestionBean {

    /**
     * Like every int field here, it stays 0 until set.
     */
    private int count;
    private int questionSystemType;
    private int questionUserType;
    /**
     * Like the other String fields, it stays null until set, so readers should allow for null.
     */
    private String parentQuestionId;
    private String questionId;
    /**
     * A float, so it can hold fractional values. The code sets no range and does not derive it
     * from count or right.
     */
    private float accuracy;
    private int answerType;
    /**
     * Stored as an int rather than a boolean, so its type alone does not limit it to two values.
     */
    private int right;
    /**
     * Holds the answer as one String. Any structure inside it is left to the code that writes and
     * reads it.
     */
    private String studentAnswer;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getParentQuestionId() {
        return parentQuestionId;
    }

    public void setParentQuestionId(String parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public int getQuestionUserType() {
        return questionUserType;
    }

    public void setQuestionUserType(int questionUserType) {
        this.questionUserType = questionUserType;
    }

    public int getQuestionSystemType() {
        return questionSystemType;
    }

    public void setQuestionSystemType(int questionSystemType) {
        this.questionSystemType = questionSystemType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


}

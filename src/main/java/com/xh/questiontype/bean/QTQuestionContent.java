/*
 * Serializable data holder for one question's content: ids, stem and explanation text each paired
 * with an int type, an answer file list, listening and drawing resource addresses, proofread type,
 * answer image size and subject type. It has no logic: every setter stores its argument as given,
 * null included, and every getter returns the stored value.
 */
package com.xh.questiontype.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 试题内容：题干、解析、答案及听力/画图资源
 */
public class QTQuestionContent implements Serializable {
    private String questionId;
    private String parentQuestionId;
    /**
     * Held as one String, unlike answerFileList, which is a List.
     */
    private String sonQuestionIds;
    private int questionSystemType;
    private String stemContent;
    /**
     * Each content string has its own int type field beside it, and each int field reads 0 until a
     * setter runs.
     */
    private int stemContentType;
    private String explainContent;
    private int explainContentType;
    /**
     * The list is stored and returned by reference, so changes made through the setter's argument
     * or the getter's result show up here.
     */
    private List<QTQuestionAnswer> answerFileList;
    private String fileListeningUrl;
    private String fileDrawingUrl;
    private int proofreadType;
    /**
     * Width and height are plain ints with no unit or range checks.
     */
    private int answerImgWidth;
    private int answerImgHeight;
    private int subjectType;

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

    public String getSonQuestionIds() {
        return sonQuestionIds;
    }

    public void setSonQuestionIds(String sonQuestionIds) {
        this.sonQuestionIds = sonQuestionIds;
    }

    public int getQuestionSystemType() {
        return questionSystemType;
    }

    public void setQuestionSystemType(int questionSystemType) {
        this.questionSystemType = questionSystemType;
    }

    public String getStemContent() {
        return stemContent;
    }

    public void setStemContent(String stemContent) {
        this.stemContent = stemContent;
    }

    public int getStemContentType() {
        return stemContentType;
    }

    public void setStemContentType(int stemContentType) {
        this.stemContentType = stemContentType;
    }

    public String getExplainContent() {
        return explainContent;
    }

    public void setExplainContent(String explainContent) {
        this.explainContent = explainContent;
    }

    public int getExplainContentType() {
        return explainContentType;
    }

    public void setExplainContentType(int explainContentType) {
        this.explainContentType = explainContentType;
    }

    public List<QTQuestionAnswer> getAnswerFileList() {
        return answerFileList;
    }

    public void setAnswerFileList(List<QTQuestionAnswer> answerFileList) {
        this.answerFileList = answerFileList;
    }

    public String getFileListeningUrl() {
        return fileListeningUrl;
    }

    public void setFileListeningUrl(String fileListeningUrl) {
        this.fileListeningUrl = fileListeningUrl;
    }

    public String getFileDrawingUrl() {
        return fileDrawingUrl;
    }

    public void setFileDrawingUrl(String fileDrawingUrl) {
        this.fileDrawingUrl = fileDrawingUrl;
    }

    public int getProofreadType() {
        return proofreadType;
    }

    public void setProofreadType(int proofreadType) {
        this.proofreadType = proofreadType;
    }

    public int getAnswerImgWidth() {
        return answerImgWidth;
    }

    public void setAnswerImgWidth(int answerImgWidth) {
        this.answerImgWidth = answerImgWidth;
    }

    public int getAnswerImgHeight() {
        return answerImgHeight;
    }

    public void setAnswerImgHeight(int answerImgHeight) {
        this.answerImgHeight = answerImgHeight;
    }

    public int getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }
}

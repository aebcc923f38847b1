/*
 * Plain data holder for one question. It stores stem and explanation contents with their type
 * codes, parent and child links, catalog and book references, statuses, scores and a list of
 * QTQuestionAnswer entries. Apart from getters and setters, the only logic is getQuestionAnswers,
 * which turns each QTQuestionAnswer into an AnswerFilesBean stamped with this question's
 * questionId. That method reads answerFiles and questionId when it runs, so both should be set
 * before it is called.
 */
package com.xh.common.networkapi.bean;

import com.xh.questiontype.bean.QTQuestionAnswer;

import java.util.ArrayList;
import java.util.List;

public class QuestionContent {
    private String questionId;
    /**
     * Both catalog ids are plain strings that this class stores and returns without checking.
     */
    private String systemCatalogId;
    private String sourceCatalogId;
    /**
     * Kept apart from questionId. getQuestionAnswers stamps each bean with questionId, not with
     * this value.
     */
    private String newQuestionId;
    private String sourceBookId;
    /**
     * Stored and returned as the same reference, with no copy. getQuestionAnswers walks it in
     * order.
     */
    private List<QTQuestionAnswer> answerFiles;
    /**
     * Ints default to 0 when unset, so 0 cannot be told apart from an id that was never set.
     */
    private int createUserId;
    private int modifyUserId;
    private String explainContent;
    private int lockInputType;
    private String listeningName;
    private String listeningUrl;
    private int totalScores;
    private int questionSystemType;
    private int questionUserType;
    private String parentQuestionId;
    /**
     * One String, not a list, so any number of child ids must fit inside this single value.
     */
    private String sonQuestionIds;
    private int verifyStatus;
    private int publishStatus;
    private int errorRate;
    private int difficulty;
    /**
     * The Long fields (source, costTime, schoolId) are boxed, so unlike the int fields they can be
     * null and callers unboxing them must check first.
     */
    private Long source;
    private Long costTime;
    private int checkType;
    private String description;
    private Long schoolId;
    private String drawingUrl;
    private String tagCodes;
    private String sourceBookName;
    private int subjectId;
    private int questionIndex;
    private String stemContent;
    /**
     * stemContentType and explainContentType are codes paired with stemContent and explainContent.
     * They are kept only as ints here, with no range check.
     */
    private int stemContentType;
    private int explainContentType;


    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getTagCodes() {
        return tagCodes;
    }

    public void setTagCodes(String tagCodes) {
        this.tagCodes = tagCodes;
    }

    public int getQuestionSystemType() {
        return questionSystemType;
    }

    public void setQuestionSystemType(int questionSystemType) {
        this.questionSystemType = questionSystemType;
    }

    public int getQuestionUserType() {
        return questionUserType;
    }

    public void setQuestionUserType(int questionUserType) {
        this.questionUserType = questionUserType;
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

    public String getListeningUrl() {
        return listeningUrl;
    }

    public void setListeningUrl(String listeningUrl) {
        this.listeningUrl = listeningUrl;
    }

    public String getListeningName() {
        return listeningName;
    }

    public void setListeningName(String listeningName) {
        this.listeningName = listeningName;
    }

    public String getDrawingUrl() {
        return drawingUrl;
    }

    public void setDrawingUrl(String drawingUrl) {
        this.drawingUrl = drawingUrl;
    }

    public int getStemContentType() {
        return stemContentType;
    }

    public void setStemContentType(int stemContentType) {
        this.stemContentType = stemContentType;
    }

    public String getStemContent() {
        return stemContent;
    }

    public void setStemContent(String stemContent) {
        this.stemContent = stemContent;
    }

    public int getExplainContentType() {
        return explainContentType;
    }

    public void setExplainContentType(int explainContentType) {
        this.explainContentType = explainContentType;
    }

    public String getExplainContent() {
        return explainContent;
    }

    public void setExplainContent(String explainContent) {
        this.explainContent = explainContent;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }



    public int getLockInputType() {
        return lockInputType;
    }

    public void setLockInputType(int lockInputType) {
        this.lockInputType = lockInputType;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public int getTotalScores() {
        return totalScores;
    }

    public void setTotalScores(int totalScores) {
        this.totalScores = totalScores;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getSourceBookId() {
        return sourceBookId;
    }

    public void setSourceBookId(String sourceBookId) {
        this.sourceBookId = sourceBookId;
    }

    public String getSourceCatalogId() {
        return sourceCatalogId;
    }

    public void setSourceCatalogId(String sourceCatalogId) {
        this.sourceCatalogId = sourceCatalogId;
    }

    public String getSystemCatalogId() {
        return systemCatalogId;
    }

    public void setSystemCatalogId(String systemCatalogId) {
        this.systemCatalogId = systemCatalogId;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public int getErrorRate() {
        return errorRate;
    }

    public void setErrorRate(int errorRate) {
        this.errorRate = errorRate;
    }

    public String getSourceBookName() {
        return sourceBookName;
    }

    public void setSourceBookName(String sourceBookName) {
        this.sourceBookName = sourceBookName;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public int getModifyUserId() {
        return modifyUserId;
    }

    public void setModifyUserId(int modifyUserId) {
        this.modifyUserId = modifyUserId;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getSource() {
        return source;
    }

    public void setSource(Long source) {
        this.source = source;
    }

    public Long getCostTime() {
        return costTime;
    }

    public void setCostTime(Long costTime) {
        this.costTime = costTime;
    }

    public Long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Long schoolId) {
        this.schoolId = schoolId;
    }

    public String getNewQuestionId() {
        return newQuestionId;
    }

    public void setNewQuestionId(String newQuestionId) {
        this.newQuestionId = newQuestionId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object and
     * in later getQuestionAnswers results.
     */
    public List<QTQuestionAnswer> getAnswerFiles() {
        return answerFiles;
    }

    public void setAnswerFiles(List<QTQuestionAnswer> answerFiles) {
        this.answerFiles = answerFiles;
    }

    /**
     * Returns a new list with one AnswerFilesBean per answerFiles entry, in the same order. Each
     * bean copies content, content type, index, input type, keyboard type and option count, and
     * receives this question's questionId. Score, orgQuestionId and orgIndex stay unset, so they
     * keep 0, null and -1. Example: two answers with index 0 and 1 on question "q1" give two beans
     * with indexes 0 and 1, both with questionId "q1". An empty answerFiles gives an empty list.
     */
    public List<AnswerFilesBean> getQuestionAnswers() {
        //问题答案，拼装数据
        List<AnswerFilesBean> mExams = new ArrayList<>();
        AnswerFilesBean mAnswer;
        // Reads answerFiles.size() with no null check, so calling this before setAnswerFiles
        // throws a NullPointerException.
        for (int i = 0; i < answerFiles.size(); i++) {
            QTQuestionAnswer answer = answerFiles.get(i);
            mAnswer = new AnswerFilesBean();
            mAnswer.setAnswerContent(answer.getAnswerContent());
            mAnswer.setAnswerContentType(answer.getAnswerContentType());
            mAnswer.setIndex(answer.getIndex());
            mAnswer.setInputType(answer.getInputType());
            mAnswer.setKeyboardType(answer.getKeyboardType());
            mAnswer.setOptionNum(answer.getOptionsNum());
            // Takes the id from this question rather than from the answer, so every bean in the
            // result shares the same questionId.
            mAnswer.setQuestionId(questionId);
            mExams.add(mAnswer);
        }
        return mExams;
    }
}

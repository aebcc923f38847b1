/*
 * Serializable record of one answer entry: the student's reply and revise data, the teacher's
 * correction data, proofread state, scoring, display flags and answer image placement. It has no
 * logic; each setter stores its value and each getter returns it. Several fields start at -1
 * instead of the type default.
 */
package com.xh.questiontype.bean;

import java.io.Serializable;

/**
 * 一个作答项的结果：学生作答、批阅及订正数据
 */
public class QTResultEntity implements Serializable {
    private int index;
    private int inputType;
    /**
     * Student and teacher data are all Strings, stored as given with no parsing here.
     */
    private String stuReply;
    private String stuReplyCachedBitmapPath;
    private String stuReviseData;
    private String tchCorrect;
    private String tchCorrectReviseData;
    /**
     * Starts at 0, which is none of the PROOFREAD values 1 to 3 in QTConstants.
     */
    private int proofreadResult;
    private boolean showProofreadRed;
    private boolean repeatRevise;
    private boolean tchRepeatRevise;
    private boolean showAnswerImg;
    private boolean seekHelp;
    /**
     * sectionIndex starts at -1, while sectionProofreadResult starts at 0.
     */
    private int sectionIndex = -1;
    private int sectionProofreadResult;
    private boolean exhibition;
    /**
     * There are two scores: correctScore is a String, and score is a double that starts at -1.
     */
    private String correctScore;
    private double score = -1;
    /**
     * A separate flag that setProofreadResult does not touch; callers set it themselves.
     */
    private boolean proofreadResultChanged;
    /**
     * Both margins start at -1, the same defaults QTExcellentData uses for its margins.
     */
    private int answerImgLeftMargin = -1;
    private int answerImgTopMargin = -1;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getStuReply() {
        return stuReply;
    }

    public void setStuReply(String stuReply) {
        this.stuReply = stuReply;
    }

    public String getStuReplyCachedBitmapPath() {
        return stuReplyCachedBitmapPath;
    }

    public void setStuReplyCachedBitmapPath(String stuReplyCachedBitmapPath) {
        this.stuReplyCachedBitmapPath = stuReplyCachedBitmapPath;
    }

    public String getStuReviseData() {
        return stuReviseData;
    }

    public void setStuReviseData(String stuReviseData) {
        this.stuReviseData = stuReviseData;
    }

    public String getTchCorrect() {
        return tchCorrect;
    }

    public void setTchCorrect(String tchCorrect) {
        this.tchCorrect = tchCorrect;
    }

    public String getTchCorrectReviseData() {
        return tchCorrectReviseData;
    }

    public void setTchCorrectReviseData(String tchCorrectReviseData) {
        this.tchCorrectReviseData = tchCorrectReviseData;
    }

    public int getProofreadResult() {
        return proofreadResult;
    }

    public void setProofreadResult(int proofreadResult) {
        // Any int is stored, including values outside the PROOFREAD constants.
        this.proofreadResult = proofreadResult;
    }

    public boolean isShowProofreadRed() {
        return showProofreadRed;
    }

    public void setShowProofreadRed(boolean showProofreadRed) {
        this.showProofreadRed = showProofreadRed;
    }

    public boolean isRepeatRevise() {
        return repeatRevise;
    }

    public void setRepeatRevise(boolean repeatRevise) {
        this.repeatRevise = repeatRevise;
    }

    public boolean isTchRepeatRevise() {
        return tchRepeatRevise;
    }

    public void setTchRepeatRevise(boolean tchRepeatRevise) {
        this.tchRepeatRevise = tchRepeatRevise;
    }

    public boolean isShowAnswerImg() {
        return showAnswerImg;
    }

    public void setShowAnswerImg(boolean showAnswerImg) {
        this.showAnswerImg = showAnswerImg;
    }

    public boolean isSeekHelp() {
        return seekHelp;
    }

    public void setSeekHelp(boolean seekHelp) {
        this.seekHelp = seekHelp;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public int getSectionProofreadResult() {
        return sectionProofreadResult;
    }

    public void setSectionProofreadResult(int sectionProofreadResult) {
        this.sectionProofreadResult = sectionProofreadResult;
    }

    public boolean isExhibition() {
        return exhibition;
    }

    public void setExhibition(boolean exhibition) {
        this.exhibition = exhibition;
    }

    public String getCorrectScore() {
        return correctScore;
    }

    public void setCorrectScore(String correctScore) {
        this.correctScore = correctScore;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public boolean isProofreadResultChanged() {
        return proofreadResultChanged;
    }

    public void setProofreadResultChanged(boolean proofreadResultChanged) {
        this.proofreadResultChanged = proofreadResultChanged;
    }

    public int getAnswerImgLeftMargin() {
        return answerImgLeftMargin;
    }

    public void setAnswerImgLeftMargin(int answerImgLeftMargin) {
        this.answerImgLeftMargin = answerImgLeftMargin;
    }

    public int getAnswerImgTopMargin() {
        return answerImgTopMargin;
    }

    public void setAnswerImgTopMargin(int answerImgTopMargin) {
        this.answerImgTopMargin = answerImgTopMargin;
    }
}

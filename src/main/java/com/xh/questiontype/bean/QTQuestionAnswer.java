/*
 * Carries one answer slot of a question as Gson-mapped, serializable data: input type, content and
 * content type, keyboard type, option count, owning section, group and score. The keyboard type,
 * section index, group and score start at -1 and answerContentType at 2 until set. equals and
 * hashCode compare every field except the multi-type flag.
 */
package com.xh.questiontype.bean;

import com.google.gson.annotations.SerializedName;
import com.question.format.IQTQuestionAnswer;

import java.io.Serializable;

public class QTQuestionAnswer implements IQTQuestionAnswer, Serializable {
    private static final long serialVersionUID = 6262000222356455187L;
    private int inputType;
    private String answerContent;
    private boolean mIsMultiType;
    private int index;
    private int answerContentType = 2;
    private int mKeyboardType = -1;

    /**
     * Gson reads and writes this field under the JSON key optionNum, not under the field name.
     */
    @SerializedName("optionNum")
    private int optionsNum;

    private int sectionIndex = -1;//所属小题index

    private int answerGroup = -1;

    private double score = -1;

    @Override
    public int getInputType() {
        return inputType;
    }

    @Override
    public String getAnswerContent() {
        return answerContent;
    }

    @Override
    public int getAnswerContentType() {
        return answerContentType;
    }

    public boolean isMultiType() {
        return mIsMultiType;
    }

    public void setMultiType(boolean multiType) {
        mIsMultiType = multiType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }


    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setAnswerContentType(int answerContentType) {
        this.answerContentType = answerContentType;
    }

    public int getKeyboardType() {
        return mKeyboardType;
    }

    public void setKeyboardType(int keyboardType) {
        mKeyboardType = keyboardType;
    }

    public int getOptionsNum() {
        return optionsNum;
    }

    public void setOptionsNum(int optionsNum) {
        this.optionsNum = optionsNum;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    /**
     * True only when answerContentType is exactly 9; the default of 2 gives false.
     */
    public boolean isYesOrNoType() {
        return answerContentType == 9;
    }

    public int getAnswerGroup() {
        return answerGroup;
    }

    public void setAnswerGroup(int answerGroup) {
        this.answerGroup = answerGroup;
    }

    @Override
    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        QTQuestionAnswer answer = (QTQuestionAnswer) o;

        if (inputType != answer.inputType) {
            return false;
        }
        if (index != answer.index) {
            return false;
        }
        if (answerContentType != answer.answerContentType) {
            return false;
        }
        if (mKeyboardType != answer.mKeyboardType) {
            return false;
        }
        if (optionsNum != answer.optionsNum) {
            return false;
        }
        if (sectionIndex != answer.sectionIndex) {
            return false;
        }
        if (answerGroup != answer.answerGroup) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // doubleToLongBits hash below.
        if (Double.compare(answer.score, score) != 0) {
            return false;
        }
        return answerContent != null ? answerContent.equals(answer.answerContent) : answer.answerContent == null;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = inputType;
        result = 31 * result + index;
        result = 31 * result + (answerContent != null ? answerContent.hashCode() : 0);
        result = 31 * result + answerContentType;
        result = 31 * result + mKeyboardType;
        result = 31 * result + optionsNum;
        result = 31 * result + sectionIndex;
        result = 31 * result + answerGroup;
        temp = Double.doubleToLongBits(score);
        // Folds the 64-bit pattern of score into 32 bits by XOR of its high and low halves, the
        // same way Double.hashCode does.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}

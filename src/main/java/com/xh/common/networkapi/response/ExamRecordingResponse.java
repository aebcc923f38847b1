/*
 * Wraps one list of StudentQuestionBean records; the getter returns the stored reference, so it
 * yields null when nothing was set.
 */
package com.xh.common.networkapi.response;

import com.xh.common.networkapi.bean.StudentQuestionBean;

import java.util.List;

public class ExamRecordingResponse {

    private List<StudentQuestionBean> questionRecording;

    public List<StudentQuestionBean> getQuestionRecording() {
        return questionRecording;
    }

    public void setQuestionRecording(List<StudentQuestionBean> questionRecording) {
        this.questionRecording = questionRecording;
    }
}

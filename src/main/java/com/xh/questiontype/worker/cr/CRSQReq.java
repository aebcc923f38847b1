/*
 * Holds one load request. The question and callback are fixed at construction. The listener is set
 * afterwards; if it is left null, QTWorker delivers an empty list.
 */
package com.xh.questiontype.worker.cr;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.listener.ICRSQAsyncCallback;

/**
 * 批改订正列表的一次加载请求
 */
public class CRSQReq {
    public final QTQuestion question;
    public final ICRSQAsyncCallback callback;
    public QTQuestionView.ICorrectReviseAsyncLoadListener listener;

    public CRSQReq(QTQuestion question, ICRSQAsyncCallback callback) {
        this.question = question;
        this.callback = callback;
    }
}

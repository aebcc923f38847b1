/*
 * Lets any view inside a question find its enclosing QTQuestionView by walking up the parent
 * chain, and read that view's question and listeners. Every getter returns null when there is no
 * such ancestor, and the listener getters also return null when the listener was never set.
 */
package com.xh.questiontype;

import android.view.View;
import android.view.ViewParent;

import com.xh.questiontype.bean.QTQuestion;

/**
 * 从题目内任意视图找到所在的 QTQuestionView 及其监听
 */
public class QTHelper {

    private QTHelper() {
    }

    public static QTQuestionView getQTQuestionView(View view) {
        // The view itself counts, so passing a QTQuestionView returns that view directly.
        if (view instanceof QTQuestionView) {
            return (QTQuestionView) view;
        }
        // A null view gives null. The loop stops at the first QTQuestionView ancestor, so nested
        // question views resolve to the nearest one; if none is found, the cast of null returns
        // null.
        ViewParent parent = view == null ? null : view.getParent();
        while (parent != null && !(parent instanceof QTQuestionView)) {
            parent = parent.getParent();
        }
        return (QTQuestionView) parent;
    }

    public static QTQuestion getQtQuestion(View view) {
        QTQuestionView questionView = getQTQuestionView(view);
        // Returns the stored question rather than getQuestion(), so the scene is not asked to save
        // the current answer.
        return questionView == null ? null : questionView.getQTQuestion();
    }

    public static QTQuestionView.IQtQuestionChangeListener getQtQuestionChangeListener(View view) {
        QTQuestionView questionView = getQTQuestionView(view);
        return questionView == null ? null : questionView.getQtQuestionChangeListener();
    }

    public static QTQuestionView.IQTDisplayBoardListener getQTDisplayBoardListener(View view) {
        QTQuestionView questionView = getQTQuestionView(view);
        return questionView == null ? null : questionView.getQTDisplayBoardListener();
    }

    public static QTQuestionView.IQTExcellentListener getQTExcellentListener(View view) {
        QTQuestionView questionView = getQTQuestionView(view);
        return questionView == null ? null : questionView.getQTExcellentListener();
    }

    public static QTQuestionView.IQTNameClickListener getQtNameClickListener(View view) {
        QTQuestionView questionView = getQTQuestionView(view);
        return questionView == null ? null : questionView.getQtNameClickListener();
    }

    public static QTQuestionView.ICorrectReviseAsyncLoadListener getCorrectReviseAsyncLoadListener(View view) {
        QTQuestionView questionView = getQTQuestionView(view);
        return questionView == null ? null : questionView.getCorrectReviseAsyncLoadListener();
    }
}

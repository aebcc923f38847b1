/*
 * Base class for one item type in QTMultiTypeAdapter: subclasses create and bind view holders and
 * may react to attach and detach. The adapter's register call sets mAdapter, and every question
 * accessor reads through it, so they work only after registration. Each binder holds its own
 * proofread-changed listener for subclasses to read.
 */
package com.xh.questiontype.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.listener.ICorrectProofreadChangedListener;
import com.xh.questiontype.utils.QTQuestionUtils;

/**
 * 一种列表数据类型的视图绑定，注册到 QTMultiTypeAdapter 后可读取适配器的题目
 */
public abstract class QTItemViewBinder<T, VH extends RecyclerView.ViewHolder> {
    /**
     * Package-private so register can set it; null until register assigns it.
     */
    QTMultiTypeAdapter mAdapter;
    private ICorrectProofreadChangedListener mProofreadChangedListener;

    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindViewHolder(VH holder, T item);

    protected void onViewAttachedToWindow(VH holder) {
    }

    protected void onViewDetachedFromWindow(VH holder) {
    }

    protected QTQuestion getQTQuestion() {
        return mAdapter.getQTQuestion();
    }

    protected QTQuestionEntity getQTQuestionEntity() {
        return getQTQuestion().getQTQuestionEntity();
    }

    protected QTQuestionContent getQuestionContent() {
        return getQTQuestionEntity().getQuestionContent();
    }

    protected QTQuestionAnswer getQuestionAnswer(int index) {
        return QTQuestionUtils.getQuestionAnswer(getQTQuestionEntity(), index);
    }

    protected ICorrectProofreadChangedListener getProofreadChangedListener() {
        return mProofreadChangedListener;
    }

    /**
     * May be set before or after registration, since it is read each time through
     * getProofreadChangedListener.
     */
    public void setProofreadChangedListener(ICorrectProofreadChangedListener listener) {
        mProofreadChangedListener = listener;
    }
}

/*
 * Adds the teacher's right and wrong controls, with no half-right choice, to a handwriting
 * correcting row whose frame comes from QTCorrectStuHWFrameBinder. The marks are first drawn from
 * the result's state. A proofread listener then repaints both icons on every change and forwards
 * the sign and the row to the list's proofread-changed listener, if one is set.
 */
package com.xh.questiontype.correct.csq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.correct.QTCorrectStuResultEntity;
import com.xh.questiontype.factor.QTProofreadFactor;
import com.xh.questiontype.listener.ICorrectProofreadChangedListener;

/**
 * 批改模式 - 学生作答 - 手写批改 - 对、错两种
 */
public class QTCorrectStuHWWithoutHalfRightBinder extends QTCorrectStuHWFrameBinder<QTCorrectStuHWWithoutHalfRightBinder.CorrectStuWithoutHalfRightHolder> {

    @Override
    protected CorrectStuWithoutHalfRightHolder onCreateCorrectHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CorrectStuWithoutHalfRightHolder(inflater.inflate(R.layout.qt_layout_proofread_teacher_without_half_right, parent, false));
    }

    @Override
    protected void onBindCorrectHolder(CorrectStuWithoutHalfRightHolder holder, QTCorrectStuResultEntity entity) {
        QTResultEntity resultEntity = entity.getResultEntity();
        // No view is passed for the middle slot, because this layout has only the two controls.
        QTProofreadFactor.initTeacherProofreadLayout(holder.mWrongIv, null, holder.mRightIv, resultEntity);
        QTProofreadFactor.initProofreadListener(resultEntity, (sign, entity1) -> {
            // Sign 2 paints the wrong icon red, and sign 1 paints the right icon red; any other
            // sign leaves both icons gray.
            QTProofreadFactor.initIvBackground(holder.mWrongIv, sign == 2 ? R.mipmap.qt_ic_proofread_wrong_red : R.mipmap.qt_ic_proofread_wrong_gray);
            QTProofreadFactor.initIvBackground(holder.mRightIv, sign == 1 ? R.mipmap.qt_ic_proofread_right_red : R.mipmap.qt_ic_proofread_right_gray);
            ICorrectProofreadChangedListener proofreadChangedListener = getProofreadChangedListener();
            if (proofreadChangedListener != null) {
                // Passes the row entity, not entity1 from the callback, so the listener receives
                // the student row.
                proofreadChangedListener.onProofreadChanged(sign, entity);
            }
        }, holder.mWrongIv, holder.mRightIv);
    }

    static class CorrectStuWithoutHalfRightHolder extends QTCorrectHolder {
        ImageView mWrongIv;
        ImageView mRightIv;

        CorrectStuWithoutHalfRightHolder(View correctRootView) {
            super(correctRootView);
            mWrongIv = correctRootView.findViewById(R.id.qt_proofread_wrong_iv);
            mRightIv = correctRootView.findViewById(R.id.qt_proofread_right_iv);
        }
    }
}

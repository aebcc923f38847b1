/*
 * Provides the grading control with three marks: wrong, half-right and right. Binding first sets
 * the mark images from the result, then registers one click callback across all three views. That
 * callback makes only the chosen mark red and forwards the choice to the proofread-changed
 * listener. The holder extends the wrong/right holder and adds only the half-right view.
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
 * 批改模式 - 学生作答 - 手写批改 - 带半对
 */
public class QTCorrectStuHWWithHalfRightBinder extends QTCorrectStuHWFrameBinder<QTCorrectStuHWWithHalfRightBinder.CorrectStuWithHalfRightHolder> {

    @Override
    protected CorrectStuWithHalfRightHolder onCreateCorrectHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.qt_layout_proofread_teacher_with_half_right, parent, false);
        return new CorrectStuWithHalfRightHolder(itemView);
    }

    @Override
    protected void onBindCorrectHolder(CorrectStuWithHalfRightHolder holder, QTCorrectStuResultEntity entity) {
        QTResultEntity resultEntity = entity.getResultEntity();

        QTProofreadFactor.initTeacherProofreadLayout(
                holder.mWrongIv, holder.mHalfRightIv, holder.mRightIv, resultEntity);

        // Going by the inline comments, sign 1 means right, 2 wrong and 3 half-right. Any other
        // sign leaves the images as they are but still notifies the listener.
        QTProofreadFactor.initProofreadListener(resultEntity, (sign, entity1) -> {
            switch (sign) {
                case 1:
                    // 批改 - 选择正确
                    QTProofreadFactor.initIvBackground(holder.mWrongIv, R.mipmap.qt_ic_proofread_wrong_gray);
                    QTProofreadFactor.initIvBackground(holder.mHalfRightIv, R.mipmap.qt_ic_proofread_half_right_gray);
                    QTProofreadFactor.initIvBackground(holder.mRightIv, R.mipmap.qt_ic_proofread_right_red);
                    break;
                case 2:
                    // 批改 - 选择错误
                    QTProofreadFactor.initIvBackground(holder.mWrongIv, R.mipmap.qt_ic_proofread_wrong_red);
                    QTProofreadFactor.initIvBackground(holder.mHalfRightIv, R.mipmap.qt_ic_proofread_half_right_gray);
                    QTProofreadFactor.initIvBackground(holder.mRightIv, R.mipmap.qt_ic_proofread_right_gray);
                    break;
                case 3:
                    // 批改 - 选择半对
                    QTProofreadFactor.initIvBackground(holder.mWrongIv, R.mipmap.qt_ic_proofread_wrong_gray);
                    QTProofreadFactor.initIvBackground(holder.mHalfRightIv, R.mipmap.qt_ic_proofread_half_right_red);
                    QTProofreadFactor.initIvBackground(holder.mRightIv, R.mipmap.qt_ic_proofread_right_gray);
                    break;
                default:
                    break;
            }

            // The listener is fetched on every callback and skipped when null. It receives the
            // row's entity, not the callback's entity1.
            ICorrectProofreadChangedListener proofreadChangedListener = getProofreadChangedListener();
            if (proofreadChangedListener != null) {
                proofreadChangedListener.onProofreadChanged(sign, entity);
            }
        }, holder.mWrongIv, holder.mHalfRightIv, holder.mRightIv);
    }

    /**
     * Reuses the wrong and right image fields of CorrectStuWithoutHalfRightHolder, so this layout
     * must provide the views it looks up.
     */
    static class CorrectStuWithHalfRightHolder
            extends QTCorrectStuHWWithoutHalfRightBinder.CorrectStuWithoutHalfRightHolder {

        /**
         * Looked up by id in the correction root view.
         */
        ImageView mHalfRightIv;

        CorrectStuWithHalfRightHolder(View correctRootView) {
            super(correctRootView);

            mHalfRightIv = correctRootView.findViewById(R.id.qt_proofread_half_right_iv);
        }
    }
}

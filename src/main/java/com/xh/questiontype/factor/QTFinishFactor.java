/*
 * Builds the read-only result row for one blank of a handwritten answer and appends it to the
 * parent. It reads the result entity for the index first, and without one nothing is inflated. The
 * row shows the 1-based number and the proofread mark, calls closeHandWrite on the student board
 * and hides the second board. It then passes the board, result, index, a minimum height from the
 * question's system type and getTchCorrect() to AsyncStrokeTools.
 */
package com.xh.questiontype.factor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.utils.AsyncStrokeTools;
import com.zhitongyunle.xh_handwriting.HandWritingView;

public class QTFinishFactor {

    private QTFinishFactor() {
    }

    /**
     * 手写作答完成后的只读显示：学生笔迹、老师批改笔迹和批阅结果
     */
    public static void initAddWriteFinishLayout(Context context, ViewGroup parent, int index, QTQuestion question) {
        QTResultEntity resultEntity = question.getQTQuestionEntity().getResultDataSparse().get(index);
        if (resultEntity == null) return;
        QTQuestionContent content = question.getQTQuestionEntity().getQuestionContent();
        View view = View.inflate(context, R.layout.qt_item_single_question_correct_result, null);
        ((TextView) view.findViewById(R.id.qt_num_rb)).setText(String.valueOf(index + 1));
        QTProofreadFactor.initShowProofreadResult(view.findViewById(R.id.qt_proofread_result_iv), resultEntity);
        HandWritingView replyHw = view.findViewById(R.id.qt_stu_revise_bg_hw);
        replyHw.closeHandWrite();
        view.findViewById(R.id.qt_correct_revise_hw).setVisibility(View.GONE);
        AsyncStrokeTools.INSTANCE.asyncRestoreStuStrokeBgAndOtherStrokes(replyHw, resultEntity, index,
                QTHandWriteViewFactor.initHwMinHeight(content), resultEntity.getTchCorrect());
        parent.addView(view);
    }
}

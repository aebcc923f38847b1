/*
 * Row of score buttons for one blank. onBindData clears and rebuilds the row: 0 for wrong, half
 * the full score for half-right on system types 5 or 6 when half-right is not ignored, and the
 * full score for right. A tap selects only that button and reports its text, value and proofread
 * result.
 */
package com.xh.questiontype.score;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.QTConfiguration;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.utils.QTStringUtils;

/**
 * 打分：0 分（错）、半分（半对，仅关联题且不忽略半对时）、满分（对）
 */
public class CorrectScoreView extends FrameLayout {

    public interface OnCorrectScoreChangedListener {
        void onChanged(String correctScore, double score, byte proofreadResult);
    }

    private final LinearLayout mScoresLl;

    public CorrectScoreView(Context context) {
        this(context, null);
    }

    public CorrectScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScoresLl = new LinearLayout(context);
        mScoresLl.setOrientation(LinearLayout.HORIZONTAL);
        addView(mScoresLl);
    }

    public void onBindData(int questionSystemType, QTQuestionAnswer answer, QTResultEntity resultEntity, OnCorrectScoreChangedListener listener) {
        mScoresLl.removeAllViews();
        // Full score falls back to 1 when there is no answer or its score is not positive; a score
        // of 5 gives buttons 0, 2.5 and 5, as formatted by formatToIntStr.
        double full = answer != null && answer.getScore() > 0 ? answer.getScore() : 1;
        addScore(0, QTConstants.PROOFREAD_WRONG, resultEntity, listener);
        if ((questionSystemType == 5 || questionSystemType == 6) && !QTConfiguration.isIgnoreHalfRight()) {
            addScore(full / 2, QTConstants.PROOFREAD_HALF_RIGHT, resultEntity, listener);
        }
        addScore(full, QTConstants.PROOFREAD_RIGHT, resultEntity, listener);
    }

    private void addScore(double score, byte proofreadResult, QTResultEntity resultEntity, OnCorrectScoreChangedListener listener) {
        String text = QTStringUtils.formatToIntStr(score);
        TextView scoreTv = new TextView(getContext());
        scoreTv.setText(text);
        scoreTv.setGravity(Gravity.CENTER);
        // 48dp in pixels: at 320 dpi this is 320 * 48 / 160 = 96.
        scoreTv.setMinWidth(getResources().getDisplayMetrics().densityDpi * 48 / 160);
        scoreTv.setTextSize(18);
        // The button starts selected when its text equals the stored correct-score string;
        // resultEntity must be non-null.
        scoreTv.setSelected(text.equals(resultEntity.getCorrectScore()));
        scoreTv.setOnClickListener(v -> {
            // Clears the other buttons' selection before calling the listener, which must be
            // non-null.
            for (int i = 0; i < mScoresLl.getChildCount(); i++) {
                mScoresLl.getChildAt(i).setSelected(mScoresLl.getChildAt(i) == v);
            }
            listener.onChanged(text, score, proofreadResult);
        });
        mScoresLl.addView(scoreTv);
    }
}

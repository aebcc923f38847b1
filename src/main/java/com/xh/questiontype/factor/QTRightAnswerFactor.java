/*
 * Shows the right-answer TextView with the label prefix only when showAnswer is set and the
 * content is non-empty, otherwise hides it; a null view is ignored.
 */
package com.xh.questiontype.factor;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class QTRightAnswerFactor {

    private QTRightAnswerFactor() {
    }

    public static void initShowRightAnswer(TextView textView, String answerContent, boolean showAnswer) {
        if (textView == null) return;
        if (showAnswer && !TextUtils.isEmpty(answerContent)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("正确答案：" + answerContent);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}

/*
 * Appends a student's formula answer to a spannable as plain text, sized like the question text.
 */
package com.xh.questiontype.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

public class QTLatexUtils {

    private QTLatexUtils() {
    }

    /**
     * 公式作答按原文追加（未集成公式渲染），字号为题目字号
     */
    public static void appendLatexStuReplySpan(SpannableStringBuilder builder, String stuReply, int textSize) {
        if (stuReply == null || stuReply.isEmpty()) return;
        int start = builder.length();
        builder.append(stuReply);
        // The span covers only the appended text. Its exclusive ends keep text appended later from
        // taking this size.
        builder.setSpan(new AbsoluteSizeSpan(textSize), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}

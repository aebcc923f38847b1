/*
 * Static helpers for the correcting view. One turns a student record into display text and the
 * other pins a view to the end and top of its parent. On null input, the first returns empty text
 * and the second returns at once.
 */
package com.xh.questiontype.utils;

import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xh.questiontype.correct.QTStuInfo;

public class QTCorrectUtils {

    private QTCorrectUtils() {
    }

    /**
     * Returns an empty builder when the record or its name is null, so callers can set the result
     * as text without a check.
     */
    public static CharSequence formatStuInfoBuilder(QTStuInfo stuInfo) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (stuInfo != null && stuInfo.getStuName() != null) {
            builder.append(stuInfo.getStuName());
        }
        return builder;
    }

    /**
     * 批改按钮靠右上放置
     */
    public static void updateCorrectLayoutGravity(View view) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only FrameLayout and LinearLayout params are changed. Any other params leave the view as
        // it is. setLayoutParams is called again so the view takes up the new gravity.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.END | Gravity.TOP;
            view.setLayoutParams(params);
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.END;
            view.setLayoutParams(params);
        }
    }
}

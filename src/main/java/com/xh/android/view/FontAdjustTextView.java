package com.xh.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * FontTextView used where the layout sizes the text; it draws in the platform font like its parent.
 */
public class FontAdjustTextView extends FontTextView {

    public FontAdjustTextView(Context context) {
        super(context);
    }

    public FontAdjustTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.xh.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading overlay: a spinner with an optional message, centred. It is clickable so touches do not
 * reach the views beneath it.
 */
public class DefaultLoaderLayout extends FrameLayout {
    private final TextView messageText;

    public DefaultLoaderLayout(Context context) {
        this(context, null);
    }

    public DefaultLoaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(new ProgressBar(context));
        messageText = new TextView(context);
        messageText.setVisibility(View.GONE);
        content.addView(messageText);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setMessageText(String message) {
        messageText.setText(message);
        // A null or empty message hides the text and leaves the spinner alone.
        messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}

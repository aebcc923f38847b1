package com.xh.android.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * FrameLayout that inflates layoutId() into itself on construction, then runs initView and
 * initListener.
 */
public abstract class BaseFrameLayout extends FrameLayout {

    public BaseFrameLayout(Context context) {
        this(context, null);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layoutId(), this, true);
        initView();
        initListener();
    }

    protected abstract int layoutId();

    protected void initView() {
    }

    protected void initListener() {
    }
}

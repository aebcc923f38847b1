/*
 * Base for compound views: construction inflates the subclass layout into this frame, then calls
 * initView and initListener in that order. Child clicks go through onChildViewClick with an int
 * flag and an optional payload to the one registered listener, and are dropped when no listener is
 * set.
 */
package com.xh.android.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
        // This runs inside the constructor, before subclass field initializers, so layoutId,
        // initView and initListener cannot rely on subclass fields.
        LayoutInflater.from(context).inflate(layoutId(), this, true);
        initView();
        initListener();
    }

    protected abstract int layoutId();

    protected void initView() {
    }

    protected void initListener() {
    }

    public interface OnChildViewClickListener {
        void onChildViewClick(View view, int flag, Object obj);
    }

    private OnChildViewClickListener onChildViewClickListener;

    public void setOnChildViewClickListener(OnChildViewClickListener listener) {
        onChildViewClickListener = listener;
    }

    protected void onChildViewClick(View view, int flag) {
        onChildViewClick(view, flag, null);
    }

    protected void onChildViewClick(View view, int flag, Object obj) {
        if (onChildViewClickListener != null) {
            onChildViewClickListener.onChildViewClick(view, flag, obj);
        }
    }
}

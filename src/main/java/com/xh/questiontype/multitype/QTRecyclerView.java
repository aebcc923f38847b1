/*
 * Keeps the usual scrolling but never intercepts an event whose first pointer is a stylus, so a
 * stylus on a handwriting board inside the list writes instead of scrolling.
 */
package com.xh.questiontype.multitype;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 不拦截手写笔事件，列表中的手写板可以书写
 */
public class QTRecyclerView extends RecyclerView {

    public QTRecyclerView(Context context) {
        super(context);
    }

    public QTRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return e.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS && super.onInterceptTouchEvent(e);
    }
}

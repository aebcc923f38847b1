/*
 * ListView that never intercepts stylus touches, leaving them to its child views, while finger
 * gestures still reach the normal list interception.
 */
package com.xh.questiontype.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 处理listview拦截手写笔事件，使手写笔事件与控件事件不冲突
 */
public class ListViewExt extends ListView {

    public ListViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the first pointer's tool type is checked. For a stylus, the short-circuit skips the
     * superclass call, so the list never takes over that gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 非手写笔事件执行
        return ev.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS && super.onInterceptTouchEvent(ev);
    }
}

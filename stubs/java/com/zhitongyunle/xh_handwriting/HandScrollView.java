// Stand-in for HandScrollView of the maker's handwriting library (not served): a ScrollView that a finger scrolls and a pen writes through.
package com.zhitongyunle.xh_handwriting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class HandScrollView extends ScrollView {

    public HandScrollView(Context context) {
        super(context);
    }

    public HandScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int toolType = ev.getToolType(0);
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS || toolType == MotionEvent.TOOL_TYPE_ERASER) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

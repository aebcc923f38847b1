package com.xh.fellowstu.exam.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that ignores touch input, so pages change only from code.
 */
class NoScrollViewpager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Returning false means swipes never turn pages. setCurrentItem still does.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    /**
     * Never steals touches, so child views still receive them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}

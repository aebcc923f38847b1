/*
 * Clickable span that hands clicks to an optional listener, doing nothing without one. It draws in
 * the paint's link colour without the underline ClickableSpan adds by default.
 */
package com.xh.common.widget.magictextview.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 可点击文字：点击交给 [OnAllSpanClickListener]，不带下划线
 */
class MyClickSpan(private val listener: OnAllSpanClickListener?) : ClickableSpan() {

    interface OnAllSpanClickListener {
        fun onClick(widget: View)
    }

    override fun onClick(widget: View) {
        listener?.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }
}

/*
 * A frame layout inflated from view_default_empty that serves as the refresh framework's error
 * view. When onViewError gets a throwable, its message is shown in the empty_context text view.
 */
package com.xh.fellowstu.exam.view

import android.content.Context
import android.util.AttributeSet
import com.chu.refresh.core.listener.OnErrorViewListener
import com.xh.android.base.BaseFrameLayout
import com.xh.android.view.FontTextView
import com.xh.fellowstu.R

class ExamEmptyView : BaseFrameLayout, OnErrorViewListener {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun layoutId(): Int {
        return R.layout.view_default_empty
    }

    override fun onViewError(ex: Throwable?) {
        // Android's rootView is the top of the view hierarchy, and empty_context is searched from
        // there. A null throwable leaves the text unchanged.
        val rootView = this.rootView
        if (rootView != null && ex != null) {
            rootView.findViewById<FontTextView>(R.id.empty_context).text = ex.message
        }
    }
}

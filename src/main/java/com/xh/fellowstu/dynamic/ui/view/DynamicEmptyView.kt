/*
 * Shows one of two placeholder blocks for a post, depending on whether comments are open. When
 * comments are open, the ll_old block is shown and ft_empty_context appears only after a
 * successful audit. When they are closed, the ll_comment_close block is shown instead. updateData
 * sets both flags, while updateCommentIsOpen changes only the comment flag and keeps the last
 * audit flag; both redraw through updateView. hideEmptyView hides both blocks without changing
 * either flag, so the next update shows a block again.
 */
package com.xh.fellowstu.dynamic.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.base.BaseFrameLayout
import com.xh.common.ext.gone
import com.xh.common.ext.hide
import com.xh.common.ext.show
import com.xh.fellowstu.R
import kotlinx.android.synthetic.main.view_dynamic_empty.view.*

class DynamicEmptyView : BaseFrameLayout {

    // Looked up on first access and cached after that; commentCloseView below follows the same
    // pattern.
    private val oldView: View by lazy {
        AppMethodBeat.i(1198)
        findViewById<View>(R.id.ll_old).also {
            AppMethodBeat.o(1198)
        }
    }

    private val commentCloseView: View by lazy {
        AppMethodBeat.i(1234)
        findViewById<View>(R.id.ll_comment_close).also {
            AppMethodBeat.o(1234)
        }
    }

    // Both flags start as false, so calling updateCommentIsOpen before updateData treats the audit
    // as not successful.
    private var auditSuccess = false
    private var commentOpen = false

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    override fun layoutId(): Int = R.layout.view_dynamic_empty

    fun updateData(auditSuccess: Boolean, commentOpen: Boolean) {
        AppMethodBeat.i(1210)
        this.auditSuccess = auditSuccess
        this.commentOpen = commentOpen
        updateView()
        AppMethodBeat.o(1210)
    }

    fun updateCommentIsOpen(open: Boolean) {
        AppMethodBeat.i(1211)
        this.commentOpen = open
        updateView()
        AppMethodBeat.o(1211)
    }

    fun hideEmptyView() {
        AppMethodBeat.i(1214)
        oldView.gone()
        commentCloseView.gone()
        AppMethodBeat.o(1214)
    }

    private fun updateView() {
        AppMethodBeat.i(1216)
        if (commentOpen) {
            oldView.show()
            commentCloseView.gone()
            if (auditSuccess) {
                ft_empty_context.show()
            } else {
                ft_empty_context.hide()
            }
        } else {
            // With comments closed, the audit flag is not consulted, and ft_empty_context keeps
            // whatever state it had.
            oldView.gone()
            commentCloseView.show()
        }
        AppMethodBeat.o(1216)
    }

}

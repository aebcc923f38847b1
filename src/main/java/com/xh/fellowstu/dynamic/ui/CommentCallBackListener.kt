/*
 * Connects the comment dialog's callbacks to the detail activity. Sending passes the message and
 * the activity's current comment bean to the presenter, and choosing a picture opens the photo
 * dialog.
 */
package com.xh.fellowstu.dynamic.ui

import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.Content
import com.xh.fellowstu.dynamic.dialog.CommentDialogFragment
import com.xh.fellowstu.dynamic.presenter.DynamicDetailPresenter

internal class CommentCallBackListener(
    private val activity: DynamicDetailActivity
) : CommentDialogFragment.CommentCallBack {
    override fun sendMessage(msg: Content) {
        val bean: CommentBean? = activity.mCommentBean
        (activity.presenter as DynamicDetailPresenter?)?.sendComment(msg, bean)
    }

    override fun choosePicDialog() {
        activity.showPhotoDialog()
    }
}

/*
 * Relays comment dialog events to the detail activity, whose presenter sends messages and whose
 * photo dialog picks pictures.
 */
package com.xh.fellowstu.notice.ui

import com.xh.common.databaseapi.table.Content
import com.xh.fellowstu.dynamic.dialog.CommentDialogFragment

class CommentDialogCallback(private val activity: NoticeDetailActivity) : CommentDialogFragment.CommentCallBack {

    override fun sendMessage(msg: Content) {
        // Nothing is sent while the activity has no presenter.
        activity.mCommentBean.let { bean ->
            activity.presenter?.sendComment(msg, bean)
        }
    }

    override fun choosePicDialog() {
        activity.showPhotoDialog()
    }
}

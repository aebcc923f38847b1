/*
 * Bottom-menu action that closes the menu dialog, then asks the presenter to flip a comment's
 * pinned state.
 */
package com.xh.fellowstu.notice.ui

import com.xh.android.base.BaseDialogFragment
import com.xh.common.dialog.MenuBottomDialog
import com.xh.fellowstu.notice.presenter.NoticeDetailPresenter

/**
 * Toggles the pinned state of a comment from the bottom menu.
 */
class CommentReleaseTopAction(private val presenter: NoticeDetailPresenter, private val commentId: String, private val commentTopBoolean: Boolean) : (MenuBottomDialog.MenuItem, BaseDialogFragment) -> Unit {
    override fun invoke(item: MenuBottomDialog.MenuItem, dialog: BaseDialogFragment) {
        dialog.dismissDialog()
        // Passes the opposite of the constructor flag, so a comment built with true is sent as
        // false.
        presenter.updateCommentReleaseTop(commentId, !commentTopBoolean)
    }
}

/*
 * Bottom-menu action that closes the menu dialog, then asks the presenter to flip a comment's good
 * mark.
 */
package com.xh.fellowstu.notice.ui

import com.xh.android.base.BaseDialogFragment
import com.xh.common.dialog.MenuBottomDialog
import com.xh.fellowstu.notice.presenter.NoticeDetailPresenter

/**
 * Toggles the "good" mark of a comment from the bottom menu.
 */
class CommentGoodAction(private val presenter: NoticeDetailPresenter, private val commentId: String, private val commentGood: Boolean) : (MenuBottomDialog.MenuItem, BaseDialogFragment) -> Unit {
    override fun invoke(item: MenuBottomDialog.MenuItem, dialog: BaseDialogFragment) {
        dialog.dismissDialog()
        // The new value is the negation of the state captured when the action was built.
        presenter.updateCommentGood(commentId, !commentGood)
    }
}

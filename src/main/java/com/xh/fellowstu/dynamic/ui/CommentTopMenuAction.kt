/*
 * Menu-item handler that closes the bottom dialog and asks the presenter to flip the comment's top
 * status. It sends the opposite of commentTopBoolean, so true becomes false.
 */
package com.xh.fellowstu.dynamic.ui

import com.xh.android.base.BaseDialogFragment
import com.xh.common.dialog.MenuBottomDialog
import com.xh.fellowstu.dynamic.presenter.DynamicDetailPresenter

internal class CommentTopMenuAction(
    private val presenter: DynamicDetailPresenter,
    private val commentId: String,
    private val commentTopBoolean: Boolean
) : Function2<MenuBottomDialog.MenuItem, BaseDialogFragment, Unit> {
    override fun invoke(
        item: MenuBottomDialog.MenuItem,
        fragment: BaseDialogFragment
    ) {
        fragment.dismissDialog()
        presenter.updateCommentReleaseTop(commentId, !commentTopBoolean)
    }
}

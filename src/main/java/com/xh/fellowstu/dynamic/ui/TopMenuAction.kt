/*
 * Menu-item handler that closes the bottom dialog and passes the presenter's current dynamic bean,
 * with the activity's fragment manager, to the top-handling helper.
 */
package com.xh.fellowstu.dynamic.ui

import com.xh.android.base.BaseDialogFragment
import com.xh.common.dialog.MenuBottomDialog
import com.xh.fellowstu.dynamic.helper.DynamicHandleActionHelper
import com.xh.fellowstu.dynamic.presenter.DynamicDetailPresenter

internal class TopMenuAction(
    private val presenter: DynamicDetailPresenter,
    private val activity: DynamicDetailActivity
) : Function2<MenuBottomDialog.MenuItem, BaseDialogFragment, Unit> {
    override fun invoke(
        item: MenuBottomDialog.MenuItem,
        fragment: BaseDialogFragment
    ) {
        fragment.dismissDialog()
        // If no bean is loaded, only the dialog closes. The bean the helper returns goes to
        // UpdateTopAction, which refreshes the header.
        presenter.dynamicBean?.let {
            DynamicHandleActionHelper.handleTop(
                it,
                activity.supportFragmentManager
            ) { bean -> UpdateTopAction(activity).invoke(bean) }
        }
    }
}

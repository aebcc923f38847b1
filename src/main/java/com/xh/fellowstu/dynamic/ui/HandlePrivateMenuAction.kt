/*
 * Menu-item handler that closes the bottom dialog and asks the presenter to change the private
 * release status to the enum it was given.
 */
package com.xh.fellowstu.dynamic.ui

import com.xh.android.base.BaseDialogFragment
import com.xh.common.constants.PrivateReleaseStatusEnum
import com.xh.common.dialog.MenuBottomDialog
import com.xh.common.helper.DynamicSyncUpdateHelper
import com.xh.common.utils.EventBusUtil
import com.xh.fellowstu.dynamic.presenter.DynamicDetailPresenter
import com.xh.fellowstu.event.PrivateReleaseStatusEvent

internal class HandlePrivateMenuAction(
    private val presenter: DynamicDetailPresenter,
    private val updatePrivateReleaseEnum: PrivateReleaseStatusEnum
) : Function2<MenuBottomDialog.MenuItem, BaseDialogFragment, Unit> {
    override fun invoke(
        item: MenuBottomDialog.MenuItem,
        fragment: BaseDialogFragment
    ) {
        fragment.dismissDialog()
        presenter.updatePrivateReleaseStatus(
            updatePrivateReleaseEnum
        ) {
            EventBusUtil.send(PrivateReleaseStatusEvent(presenter.dynamicBean))
            presenter.dynamicBean?.let {
                DynamicSyncUpdateHelper.notifyDynamicPrivate(it)
            }
        }
    }
}

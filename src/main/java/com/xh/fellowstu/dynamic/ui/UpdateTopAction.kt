/*
 * Copies a dynamic bean's three top flags into the detail activity's header view; nothing happens
 * while headView is null.
 */
package com.xh.fellowstu.dynamic.ui

import com.xh.common.databaseapi.table.DynamicBean

internal class UpdateTopAction(
    private val activity: DynamicDetailActivity
) : Function1<DynamicBean, Unit> {
    override fun invoke(data: DynamicBean) {
        activity.headView?.updateTop(
            data.isReleaseTop,
            data.isReleaseCoachTop,
            data.isReleasePlatformTop
        )
    }
}

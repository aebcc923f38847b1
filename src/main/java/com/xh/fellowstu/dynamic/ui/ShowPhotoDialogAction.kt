/*
 * Callback with no arguments that opens the detail activity's photo dialog.
 */
package com.xh.fellowstu.dynamic.ui

private class ShowPhotoDialogAction(
    private val activity: DynamicDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.showPhotoDialog()
    }
}

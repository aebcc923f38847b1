/*
 * No-argument action that opens the detail activity's photo dialog when invoked.
 */
package com.xh.fellowstu.notice.ui

class ShowPhotoDialogAction(private val activity: NoticeDetailActivity) : () -> Unit {
    override fun invoke() {
        showPhoto()
    }
    private fun showPhoto() {
        activity.showPhotoDialog()
    }
}

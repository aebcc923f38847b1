package com.xh.fellowstu.notice.ui

import android.app.Dialog
import com.xh.common.mmkv.MmkvUtils
import com.xh.view.XHAlertDialog

/**
 * Asks whether to keep the locally cached homework; the negative action clears it before continuing.
 */
class CheckUseHwCacheListener(private val block: () -> Unit, id: String) : XHAlertDialog.DialogActionListener {

    private val id: String = id
    override fun onPositiveAction(dialog: Dialog?) {
        dialog?.dismiss()
        block()
    }

    override fun onNegativeAction(dialog: Dialog?) {
        dialog?.dismiss()
        // Clears the stored homework before running the block, so the block starts without the
        // cached data.
        MmkvUtils.clearLoaclParams(id)
        block()
    }

    /**
     * Only closes the dialog; the block does not run.
     */
    override fun onReportAction(dialog: Dialog?) {
        dialog?.dismiss()
    }

}

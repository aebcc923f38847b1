/*
 * Dialog listener where the positive and negative choices both dismiss the dialog and run block,
 * and the negative choice first clears the local params stored for id. The report action only
 * dismisses.
 */
package com.xh.fellowstu.dynamic.ui

import android.app.Dialog
import com.xh.common.mmkv.MmkvUtils
import com.xh.view.XHAlertDialog

private class CheckUseHwCacheListener(
    private val block: () -> Unit,
    private val id: String
) : XHAlertDialog.DialogActionListener {
    override fun onPositiveAction(dialog: Dialog?) {
        dialog?.dismiss()
        block()
    }

    override fun onNegativeAction(dialog: Dialog?) {
        dialog?.dismiss()
        MmkvUtils.clearLoaclParams(id)
        block()
    }

    override fun onReportAction(dialog: Dialog?) {
        dialog?.dismiss()
    }
}

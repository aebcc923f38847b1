package com.xh.common.dialog

/**
 * Called with no arguments, so implementers cannot tell which dialog closed.
 */
interface IDialogDismissListener {
    fun onDialogDismiss()
}

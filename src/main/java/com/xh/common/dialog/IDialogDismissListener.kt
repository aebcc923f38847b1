/*
 * Single-method fun interface, so a Kotlin lambda can serve as a dismiss listener.
 */
package com.xh.common.dialog

fun interface IDialogDismissListener {
    fun onDialogDismiss()
}

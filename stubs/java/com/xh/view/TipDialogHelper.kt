// Stand-in for TipDialogHelper of the maker's UI kit (not served): shows an XHAlertDialog from an activity.
package com.xh.view

import android.app.Activity

object TipDialogHelper {

    @JvmStatic
    fun show(
        activity: Activity?,
        property: XHAlertDialog.DialogProperty,
        dialogActionListener: XHAlertDialog.DialogActionListener?
    ): XHAlertDialog? {
        if (activity == null || activity.isFinishing) return null
        return XHAlertDialog(activity, property, dialogActionListener).also { it.show() }
    }

    /**
     * The first text labels the left button, which reports onNegativeAction; the second labels the
     * right button, which reports onPositiveAction ("不保留"/"保留" keeps on positive).
     */
    @JvmStatic
    fun showNoTitleDialog(
        activity: Activity?,
        content: String?,
        positiveBtnText: String?,
        negativeBtnText: String?,
        dialogActionListener: XHAlertDialog.DialogActionListener?
    ): XHAlertDialog? {
        val property = XHAlertDialog.DialogProperty()
        property.content = content
        property.negativeLab = positiveBtnText
        property.positiveLab = negativeBtnText
        return show(activity, property, dialogActionListener)
    }
}

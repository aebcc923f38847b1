/*
 * Shows a subscription notice whose message can be replaced through the fragment arguments. The
 * confirm button dismisses the dialog, and a checkbox stores the "no longer remind" choice through
 * UserSubscriptionHelper. Clicks on both controls are reported to SensorsDataAutoTrackHelper. To
 * use it, the companion show(msg) builds the instance, then the instance's show(manager) displays
 * it. dismissListener is notified from onDismiss.
 */
package com.xh.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.widget.CheckBox

import androidx.fragment.app.FragmentManager

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.android.base.BaseDialogFragment
import com.xh.android.view.FontTextView
import com.xh.common.R
import com.xh.common.helper.UserSubscriptionHelper

/**
 * 用户订阅
 */
class UserSubscriptionDialog : BaseDialogFragment() {

    /**
     * This listener is invoked after the superclass onDismiss runs, on every dismissal.
     */
    var dismissListener: IDialogDismissListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_user_subscription
    }

    override fun initView() {
        initMsg()
    }

    private fun initMsg() {
        arguments?.getString(EXT_MSG)?.let {
            // A blank message keeps the text that the layout already defines.
            if (it.isNotBlank()) {
                view?.findViewById<FontTextView>(R.id.tv_msg)?.text = it
            }
        }
    }

    override fun initListener() {
        view?.findViewById<FontTextView>(R.id.tv_confirm)?.run {
            setOnClickListener {
                dismissDialog()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        // Each toggle saves at once, so checking and then unchecking before confirming stores
        // false.
        view?.findViewById<CheckBox>(R.id.cb_no_more_show)?.setOnCheckedChangeListener { buttonView, isChecked ->
            UserSubscriptionHelper.saveNoLongerRemind(isChecked)
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
    }

    override fun show(manager: FragmentManager) {
        try {
            // The guard stops the same fragment from being added twice. showNow commits
            // synchronously, so isAdded is already true when show is called a second time.
            if (isShowing || isAdded) {
                return
            }
            showNow(manager, this::class.java.name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDialogDismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val EXT_MSG = "ext_msg"

        /**
         * This builds the dialog but does not display it. Arguments are attached only for a
         * non-blank message, so passing null or "  " leaves arguments null.
         */
        fun show(msg: String? = null): UserSubscriptionDialog {
            val dialog = UserSubscriptionDialog()
            if (!msg.isNullOrBlank()) {
                dialog.arguments = Bundle().apply {
                    putString(EXT_MSG, msg)
                }
            }
            return dialog
        }
    }
}

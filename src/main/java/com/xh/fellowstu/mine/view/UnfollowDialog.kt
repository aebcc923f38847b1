/*
 * A bottom-anchored, full-width confirmation dialog for unfollowing: cancel only closes it, while
 * confirm closes it and then runs onConfirmListener.
 */
package com.xh.fellowstu.mine.view

import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.xh.android.base.BaseDialogFragment
import com.xh.fellowstu.R

class UnfollowDialog : BaseDialogFragment() {
    var onConfirmListener: (() -> Unit)? = null
    var data: Any? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_unfollow
    }

    override fun onStart() {
        super.onStart()
        // The window is adjusted in onStart, after super.onStart, so the dialog's window already
        // exists and these settings override the layout's defaults.
        dialog?.let { d ->
            d.window?.let { w ->
                val lp = w.attributes
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                w.attributes = lp
                w.setWindowAnimations(R.style.AnimBottomInOut)
                w.setGravity(Gravity.BOTTOM)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        requireView().apply {
            findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                dismissDialog()
            }
            findViewById<TextView>(R.id.tv_unfollow).setOnClickListener {
                // The dialog is dismissed before the callback runs; with no listener set, confirm
                // behaves like cancel.
                dismissDialog()
                onConfirmListener?.invoke()
            }
        }
    }
}

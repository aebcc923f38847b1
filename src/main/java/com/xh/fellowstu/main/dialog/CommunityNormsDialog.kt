/*
 * Shows a dialog that cannot be cancelled and whose bottom button counts down from a timer started
 * in initData. When the count ends, the button gets its final label and colour, and MmkvUtils
 * records that the dialog was shown. Clicking the button dismisses the dialog, and onDismiss then
 * calls the optional listener.
 */
package com.xh.fellowstu.main.dialog

import android.content.DialogInterface
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.android.base.BaseDialogFragment
import com.xh.common.dialog.IDialogDismissListener
import com.xh.common.mmkv.MmkvUtils
import com.xh.fellowstu.R
import kotlinx.android.synthetic.main.dialog_community_norms.*

class CommunityNormsDialog : BaseDialogFragment() {
    companion object {
        @JvmStatic
        fun showCommunityNormsDialog(
            fm: FragmentManager,
            listener: IDialogDismissListener? = null
        ) {
            val dialog = CommunityNormsDialog()
            // Set before show so onDismiss can find the listener.
            dialog.dismissListener = listener
            dialog.show(fm)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_community_norms
    }

    override fun initView() {
        super.initView()
        // Back presses and outside touches are ignored, so the button is the only way to close the
        // dialog.
        isCancelable = false
        bottomText?.setOnClickListener { v ->
            dismissDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private var dismissListener: IDialogDismissListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDialogDismiss()
    }

    override fun initData() {
        super.initData()
        countDownTimer = MyCountDownTimer()
        countDownTimer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks and keeps onFinish, which uses context!!, from running
        // after destroy.
        countDownTimer?.cancel()
    }

    private var countDownTimer: MyCountDownTimer? = null

    // Shows the remaining seconds on the button and enables it once the countdown ends.
    inner class MyCountDownTimer : CountDownTimer(11000, 1000) {

        override fun onFinish() {
            bottomText?.isEnabled = true
            bottomText?.isClickable = true
            bottomText?.text = "我已知晓"
            bottomText?.setTextColor(context!!.resources.getColor(R.color.colorPrimary))
            // The record is written only when the countdown finishes, not when the dialog opens.
            MmkvUtils.setShowCommunityDialog()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division rounds down, so 10999 ms shows 10.
            bottomText?.text = "我已知晓(${millisUntilFinished / 1000}" + "S)"
        }
    }
}

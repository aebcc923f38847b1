/*
 * Reacts to system and alarm broadcasts to track usage time and enforce limits. Home-key,
 * recent-apps and screen-off broadcasts clear the global display flag in
 * AppActivityLifecycleManager and, 200 ms later on the main handler, start DurationService. An
 * ALARM_SERVEICE broadcast records time and, when AppManager.isSeveice() holds, sets the flag
 * again and schedules an ALARM_EXIT alarm. ALARM_EXIT records time and, when AppManager.isExit()
 * holds, records again with true, uploads, and shows a dialog whose confirm button exits the app.
 */
package com.xh.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.xh.android.utils.PlatFormTypefaceSpan
import com.xh.common.R
import com.xh.common.app.AppActivityLifecycleManager
import com.xh.common.app.AppManager
import com.xh.common.base.IActivity
import com.xh.common.dialog.DialogCallback
import com.xh.common.dialog.DialogUtils
import com.xh.common.service.DurationService
import com.xh.common.utils.AlarmUtils
import com.xh.xhcore.common.base.XhBaseApplication
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType

/**
 * Home键广播监听器
 */
class InnerRecevier : BroadcastReceiver() {
    /**
     * These are the extra key and reason values carried by ACTION_CLOSE_SYSTEM_DIALOGS; only the
     * home-key and recent-apps reasons start the service.
     */
    val SYSTEM_DIALOG_REASON_KEY = "reason"
    val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"
    val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
    companion object {
        /**
         * ALARM_SERVEICE's handler schedules ALARM_EXIT, so the two alarms run as a chain.
         */
        val ALARM_SERVEICE = "ALARM_SERVEICE"
        val ALARM_EXIT = "ALARM_EXIT"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent!!.action
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
            val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
            // The flag is cleared for every reason, including ones that do not start the service.
            AppActivityLifecycleManager.getInstance().setShowGlobal(false)
            //Home键
            if (reason == SYSTEM_DIALOG_REASON_HOME_KEY) {
                // The delayed task reads the top activity when it runs, 200 ms from now, not at
                // the moment the broadcast arrives.
                XhBaseApplication.mMainHandler.postDelayed({ startService(context) }, 200)
            } else if (reason == SYSTEM_DIALOG_REASON_RECENT_APPS) {
                //长按Home键 或者 activity切换键
                XhBaseApplication.mMainHandler.postDelayed({ startService(context) }, 200)
            }
        } else if (Intent.ACTION_SCREEN_OFF == action) {
            //锁屏
            XhBaseApplication.mMainHandler.postDelayed({ startService(context) }, 200)
            AppActivityLifecycleManager.getInstance().setShowGlobal(false)
        } else if (ALARM_SERVEICE == action) {
            // addTime(false) runs whether or not the check below passes.
            AppActivityLifecycleManager.getInstance().addTime(false)
            if (AppManager.isSeveice()) {
                startFloatService(context)
                // The exit alarm is scheduled VIEW_EXIT minus VIEW_FLOAT after this one, using the
                // current top activity.
                AlarmUtils.setAlarm(
                    AppActivityLifecycleManager.getInstance().top, ALARM_EXIT,
                    AppManager.VIEW_EXIT - AppManager.VIEW_FLOAT
                )
            }
        } else if (ALARM_EXIT == action) {
            AppActivityLifecycleManager.getInstance().addTime(false)
            if (AppManager.isExit()) {
                // This is a second call, with true, after the addTime(false) above, and it comes
                // before the upload and the dialog.
                AppActivityLifecycleManager.getInstance().addTime(true)
                AppManager.exitUpload()
                dialog()
            }
        }

    }

    private fun startService(context: Context?) {
        // With no activity on top nothing starts, and any exception from startService, such as a
        // refused background start, is printed and swallowed.
        val top = AppActivityLifecycleManager.getInstance().top ?: return
        // The intent is built from the top activity but sent through the broadcast's context; if
        // that context is null, nothing starts.
        val intent = Intent(top, DurationService::class.java)
        try {
            context?.startService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun startFloatService(context: Context?) {
        AppActivityLifecycleManager.getInstance().setShowGlobal(true)
    }

    /**
     * 弹框
     */
    private fun dialog() {
        // No dialog is shown when no activity is on top.
        val top = AppActivityLifecycleManager.getInstance().top
            ?: return
        // canWork picks the message: true shows the minutes used plus the rest interval, while
        // false shows the day's total hours.
        val s = if (AppManager.canWork()) {
            SpannableStringBuilder().apply {
                append("已连续使用学迹")
                // start is taken before the number is appended so that the colour and typeface
                // spans cover only the digits; with the 7-character prefix and useMinutes "45",
                // they cover 7 to 9.
                val start = length
                // Divides by 60 and 1000 with truncation, so 150000 gives "2".
                val useMinutes = (AppManager.getUseTime() / 60 / 1000).toString()
                append(useMinutes)
                // end equals start plus the digit count, which matches length right after the
                // append.
                val end = useMinutes.length + start
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(top, R.color.color_ec3711)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    PlatFormTypefaceSpan("", FontProvider.getTypeface(FontType.SANS_MEDIUM)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append("分钟，放下平板休息下吧，休息间隔：")
                val stopStart = length
                val stopMinutes = (AppManager.getStop() / 60 / 1000).toString()
                append(stopMinutes)
                val stopEnd = stopMinutes.length + stopStart
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(top, R.color.color_333333)),
                    stopStart, stopEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    PlatFormTypefaceSpan("", FontProvider.getTypeface(FontType.SANS_MEDIUM)),
                    stopStart, stopEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append("分钟")
            }
        } else {
            SpannableStringBuilder().apply {
                append("今日累计使用总时长已达")
                val start = length
                // Integer division by 60, 1000 and 60 rounds down, so 5399999 gives "1".
                val totalHours = (AppManager.getTotalUseTime() / 60 / 1000 / 60).toString()
                append(totalHours)
                val end = totalHours.length + start
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(top, R.color.color_ec3711)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    PlatFormTypefaceSpan("", FontProvider.getTypeface(FontType.SANS_MEDIUM)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append("小时，已无法再使用学迹。合理使用平板，养成良好的习惯~")
            }

        }
        // Whether the top activity is an IActivity is passed as a flag, and confirming the dialog
        // calls AppManager.appExit().
        DialogUtils.showExitPromotDialog(
            top,
            s, top is IActivity,
            object : DialogCallback() {
                override fun onConfirm() {
                    AppManager.appExit()
                }
            })
    }
}

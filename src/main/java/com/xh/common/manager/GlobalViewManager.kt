/*
 * Shows a floating overlay in the top-right corner of an Activity's content frame. Tapping it
 * builds a styled reminder about usage time and opens a confirm dialog that may exit the app. One
 * shared instance holds the single inflated view, so addGlobalView and removeGlobalView are meant
 * to be paired on the same Activity. Calling add twice overwrites the stored reference, so remove
 * then detaches only the latest view. Every method is wrapped in paired AppMethodBeat entry and
 * exit trace calls.
 */
package com.xh.common.manager

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.utils.PlatFormTypefaceSpan
import com.xh.common.R
import com.xh.common.app.AppActivityLifecycleManager
import com.xh.common.app.AppManager
import com.xh.common.dialog.DialogCallback
import com.xh.common.dialog.DialogUtils
import com.xh.common.ext.shakeClickNoMsg
import com.xh.xhcore.common.base.XhBaseApplication
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType

/**
 *@type 全局浮层
 **/
class GlobalViewManager private constructor() {
    /**
     * The currently attached overlay; it is set by addGlobalView and cleared only after a removal
     * that does not throw.
     */
    private var globalView: View? = null

    private var activityName = ""
    /**
     * The holder object is initialised lazily on first access, so the instance is created once, on
     * the first getInstance call.
     */
    private object GlobalViewManagerHolder {
        val instance = GlobalViewManager()
    }

    companion object {
        fun getInstance(): GlobalViewManager {
            AppMethodBeat.i(58608)
            val globalViewManager = GlobalViewManagerHolder.instance
            AppMethodBeat.o(58608)
            return globalViewManager
        }
    }

    /**
     * Returns this so calls can be chained onto getInstance; a null argument throws at the
     * non-null assertion.
     */
    fun setActivityName(activityName: String?): GlobalViewManager {
        AppMethodBeat.i(65429)
        this.activityName = activityName!!
        AppMethodBeat.o(65429)
        return this
    }

    /**
     * Inflates a new overlay, wires its click handler and attaches it to the Activity's
     * android.R.id.content frame.
     */
    fun addGlobalView(context: Activity) {
        AppMethodBeat.i(65436)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.RIGHT or Gravity.TOP
        layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.dp_560)
        // It is inflated with a null root, so the layout params from above are applied only when
        // addView is called.
        globalView = LayoutInflater.from(context).inflate(R.layout.view_global, null)
        // Measuring with UNSPECIFIED specs sizes the view to its own content before it is
        // attached.
        globalView?.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(
                0,
                MeasureSpec.UNSPECIFIED
            )
        )
        globalView?.apply {
            shakeClickNoMsg {
                // The dialog is shown on the top Activity at click time, which need not be the
                // Activity the overlay was added to; with no top Activity the click is ignored.
                val activity = AppActivityLifecycleManager.getInstance().getTop()
                if (activity == null) {
                    return@shakeClickNoMsg
                }else{
                    // A non-zero maximum selects the hours message; zero selects the
                    // continuous-use minutes message.
                    val maxUseTime = AppManager.getMax()
                    (if (maxUseTime != 0){
                        SpannableStringBuilder().apply {
                            append("今日累计使用时长即将达到")
                            // The span covers only the number. For example, the hours prefix is 12
                            // characters long, so a maximum of 3 gives start 12 and end 13.
                            val start = this.length
                            append(maxUseTime.toString())
                            val end = (start + maxUseTime.toString().length)
                            setSpan(
                                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_ec3711)),
                                start,
                                end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                PlatFormTypefaceSpan("",FontProvider.getTypeface(FontType.SANS_MEDIUM)),
                                start,
                                end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            append("小时，请注意休息，合理使用平板。")
                        }
                    }else{
                        SpannableStringBuilder().apply {
                            append("已连续使用学迹")
                            val start = this.length
                            // Integer division by 60 and then 1000 truncates; for example,
                            // 5,400,000 becomes 90. A 7-character prefix then gives a span from 7
                            // to 9.
                            val useTime = (AppManager.getUseTime() / 60 / 1000)
                            append(useTime.toString())
                            val end = (start + useTime.toString().length)
                            setSpan(
                                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_ec3711)),
                                start,
                                end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                PlatFormTypefaceSpan("",FontProvider.getTypeface(FontType.SANS_MEDIUM)),
                                start,
                                end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            append("分钟，请注意休息，合理使用平板。")
                        }
                    }).also { builder ->
                        DialogUtils.showExitPromotDialog(
                            activity,
                            builder,
                            true,
                            object : DialogCallback() {
                                override fun onConfirm() {
                                    AppMethodBeat.i(55875)
                                    // Confirming exits the app only when AppManager.isExit()
                                    // allows it; otherwise the dialog just closes.
                                    if (AppManager.isExit()){
                                        AppManager.appExit()
                                    }
                                    AppMethodBeat.o(55875)
                                }
                            })
                    }
                }

            }
        }
        context.window.decorView.findViewById<FrameLayout>(android.R.id.content)
            .addView(globalView, layoutParams)

        AppMethodBeat.o(65436)
    }

    /**
     * Any exception while finding the content frame or removing the view is printed, and in that
     * case globalView keeps its reference.
     */
    fun removeGlobalView(context: Activity) {
        AppMethodBeat.i(65438)
        try {
            context.window.decorView.findViewById<FrameLayout>(android.R.id.content)
                .removeView(globalView)
            globalView = null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        AppMethodBeat.o(65438)
    }


    /**
     * Reports true only when a running process has the app's package name and foreground
     * importance.
     */
    private fun isAppOnForeground(): Boolean {
        AppMethodBeat.i(65441)
        val activityManager =
            XhBaseApplication.getXhBaseApplication().getSystemService(
                Context.ACTIVITY_SERVICE
            ) as ActivityManager
        val packageName = XhBaseApplication.getXhBaseApplication().packageName
        // A null process list is treated as not being in the foreground.
        val appProcesses = activityManager.runningAppProcesses ?: run {
            AppMethodBeat.o(65441)
            return false
        }
        for (appProcess in appProcesses) {
            if (TextUtils.equals(appProcess.processName, packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            ) {
                AppMethodBeat.o(65441)
                return true
            }
        }
        AppMethodBeat.o(65441)
        return false
    }
}

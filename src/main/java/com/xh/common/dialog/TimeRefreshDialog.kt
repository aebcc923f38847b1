/*
 * Shows a dialog that cannot be cancelled and displays the next refresh time, which it gets from
 * two places. One is the result of TimeRefreshManager.get().startWork(), requested through
 * RxBusinessHelper. The other is each RefreshTimeEvent posted to EventBus, delivered on the main
 * thread. Both go through handleEvent, which puts the time into the text view and wraps it in
 * ReplacementSpanImpl, so it is drawn bold over a highlight bar. The dialog subscribes to EventBus
 * in initView and unsubscribes in onDestroyView.
 */
package com.xh.common.dialog

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.view.View
import android.widget.TextView

import com.xh.android.base.BaseDialogFragment
import com.xh.common.R
import com.xh.common.ext.dp2px
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.manager.TimeRefreshManager
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Deprecated("已经废弃，不再使用")
class TimeRefreshDialog : BaseDialogFragment() {

    companion object {

        fun create() : TimeRefreshDialog {
            return TimeRefreshDialog()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_time_refresh
    }

    override fun initView() {
        isCancelable = false

        rootView?.findViewById<View>(R.id.tv_confirm).shakeClickNoMsg { dismiss() }

        // runCatching swallows any exception from register, such as the one EventBus throws for a
        // subscriber that is already registered, so the dialog still opens.
        runCatching {
            EventBus.getDefault().register(this)
        }

        RxBusinessHelper.autoRequestNoLoading(activity, TimeRefreshManager.get().startWork(), Consumer {
            handleEvent(it)
        })
    }

    private fun handleEvent(event : TimeRefreshManager.RefreshTimeEvent) {
        rootView?.let {
            val tvTime = it.findViewById<TextView>(R.id.tv_dialog_time)
            tvTime?.let {
                // The trailing space sits outside the span, because the span ends at lastIndex,
                // which is exclusive. For "08:00 " (length 6), the span covers indices 0 to 4,
                // which is "08:00" only.
                val timeStr = event.nextTimeStr + " "
                it.text = timeStr
                val spannableBuilder = SpannableStringBuilder(timeStr)
                spannableBuilder.setSpan(ReplacementSpanImpl(), 0,
                    timeStr.lastIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                it.text = spannableBuilder
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(event : TimeRefreshManager.RefreshTimeEvent) {
        handleEvent(event)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    class ReplacementSpanImpl : ReplacementSpan() {

        /**
         * getSize writes this width and draw reads it, so draw depends on the span having been
         * measured first. Each handleEvent call makes a new span instance.
         */
        private var mWidth : Int = 0

        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // The width is the measured text truncated to an integer, plus 1dp of padding.
            mWidth = paint.measureText(text, start, end).toInt() + 1f.dp2px()
            return mWidth
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            paint.color = Color.parseColor("#F2C5BB")
            val dx = (top + bottom) / 2 + 3f.dp2px().toFloat()
            val left = x
            val right = left + mWidth
            val dy = dx + 6f.dp2px()
            canvas.drawRect(left, dx, right.toFloat(), dy, paint)

            // The bar is drawn first, then the text is drawn at baseline y on top of it, in a
            // darker colour and a bold typeface.
            paint.color = Color.parseColor("#333333")
            paint.setTypeface(FontProvider.getTypeface(FontType.SANS_BOLD))
            canvas.drawText(text.toString(), start, end, x, y.toFloat(), paint)
        }

    }
}

/*
 * Lets the user pick a future publish time on a CalendarTimeView, shows a hint that changes with
 * the picked time, and hands an accepted time to a CallBack. The companion factory sets initDate,
 * auditHintTime and maxTime from one clock reading, while minTime reads the clock on every access.
 * initView pushes initDate into the view and installs the change listener. onConfirm re-checks
 * only the lower and upper bounds before calling back, and the cancel button reports onClose.
 */
package com.xh.fellowstu.dynamic.dialog

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xh.common.dialog.BaseCustomAlertDialog
import com.xh.common.widget.CalendarTimeView
import com.xh.fellowstu.R
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * 动态定时选择对话框
 */
class DynamicTimingSelectDialog : BaseCustomAlertDialog() {
    interface CallBack {
        fun onConfirm(date: DateTime)

        fun onClose()
    }

    private val ctv by lazy {
        rootView?.findViewById<CalendarTimeView>(R.id.ctv)
    }
    private val hintTv by lazy {
        rootView?.findViewById<TextView>(R.id.hint_tv)
    }

    /**
     * These defaults come from construction time; crate replaces all three from its own single
     * reading of now.
     */
    var initDate: DateTime = DateTime.now()
    var auditHintTime: DateTime = initDate.plusDays(1)
    /**
     * Re-read on every access, so the lower bound keeps moving forward while the dialog stays
     * open.
     */
    val minTime: DateTime
        get() = DateTime.now()
    var maxTime: DateTime = initDate.plusDays(MAX_DAY)
    var mCallBack: CallBack? = null

    companion object {
        const val MAX_DAY = 15

        /**
         *  @param initDate 初始日期 （建议用于修改已保存的定时日期） 如果不是当前时间的未来某个时间 则默认设置为 当前时间+5分钟
         */
        fun crate(initDate: DateTime? = null) = DynamicTimingSelectDialog().apply {
            // One reading is shared so that the fallback, the audit hint bound and the upper bound
            // all start from the same moment.
            val time = DateTime.now()
            // A null, past or exactly-now value falls back to five minutes ahead, for example a
            // 10:00 open with no saved time starts at 10:05.
            this.initDate = if (initDate != null && initDate.isAfter(time)) {
                initDate
            } else {
                time.plusMinutes(5)
            }
            auditHintTime = time.plusDays(1)
            maxTime = time.plusDays(MAX_DAY)
        }
    }

    init {
        titleText = ""
        cancelText = "关闭定时"
        confirmText = "确定"
    }

    override fun getContentViewId() = R.layout.dialog_dynamic_timing_select

    override fun initView() {
        super.initView()
        initCtv()
    }

    private fun initCtv() {
        ctv?.apply {
            initDate = this@DynamicTimingSelectDialog.initDate.toDate()
            onTimeChangeCallback = object : CalendarTimeView.OnTimeChangeCallback {
                override fun onChange(date: DateTime, localDate: LocalDate, localTime: LocalTime) {
                    // Branch order matters: a past time wins first, then anything up to and
                    // including one day after opening gets the audit note, then anything past
                    // fifteen days is rejected. Because the audit bound comes before maxTime, the
                    // last two cases never overlap.
                    when {
                        date.isBefore(minTime) -> {
                            hintTv?.text = "定时时间小于当前时间，请重新设置"
                            hintTv?.setTextColor(ContextCompat.getColor(context, R.color.color_F23434))
                        }
                        date.isBefore(auditHintTime) || date.isEqual(auditHintTime) -> {
                            hintTv?.text = "审核可能导致内容实际发布时间晚于定时时间"
                            hintTv?.setTextColor(ContextCompat.getColor(context, R.color.color_66000000))
                        }
                        date.isAfter(maxTime) -> {
                            hintTv?.text = "定时时间不得大于15天，请重新设置"
                            hintTv?.setTextColor(ContextCompat.getColor(context, R.color.color_F23434))
                        }
                        else -> {
                            hintTv?.text = ""
                        }
                    }
                }
            }
            load()
        }
    }

    override fun onConfirm(dialog: BaseCustomAlertDialog) {
        // Falls back to the current moment when the view is missing.
        val date = ctv?.getCurrentDate() ?: DateTime.now()
        // Only the two hard bounds block confirming; the audit note does not, and each early
        // return keeps the callback unfired.
        when {
            date.isBefore(minTime) -> {
                hintTv?.text = "定时时间小于当前时间，请重新设置"
                hintTv?.setTextColor(ContextCompat.getColor(context, R.color.color_F23434))
                return
            }
            date.isAfter(maxTime) -> {
                hintTv?.text = "定时时间不得大于15天，请重新设置"
                hintTv?.setTextColor(ContextCompat.getColor(context, R.color.color_F23434))
                return
            }
        }
        mCallBack?.onConfirm(date)
        super.onConfirm(dialog)
    }

    override fun onCancel(dialog: BaseCustomAlertDialog) {
        // The cancel button, labelled as turning timing off, notifies the callback before the base
        // handling runs.
        mCallBack?.onClose()
        super.onCancel(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

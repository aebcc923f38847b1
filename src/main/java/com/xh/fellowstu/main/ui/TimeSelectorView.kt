/*
 * Builds a year-and-month picker dialog once in the constructor and reuses it for every show. show
 * can reset the wheels to a given date and move the dialog just below an anchor view. Confirming
 * passes the wheels' date to onTimePickedListener; cancelling closes the dialog without calling
 * it.
 */
package com.xh.fellowstu.main.ui

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bigkoo.pickerview.view.WheelView
import com.xh.common.utils.ViewUtils
import com.xh.fellowstu.R

import java.util.Calendar
import java.util.Date

class TimeSelectorView(private val ctx: Activity) {
    private lateinit var timeSelector: TimePickerView
    /**
     * Receives the picked date; while it is null, a confirmed choice is dropped.
     */
    var onTimePickedListener: ((time: Date) -> Unit)? = null

    init {
        initPicker()
    }

    private fun initPicker() {
        val accent = ContextCompat.getColor(ctx, R.color.colorPrimary)
        val inactive = ContextCompat.getColor(ctx, R.color.color_999999)
        val start = Calendar.getInstance()
        // Calendar months are zero-based, so 0 means the first month; time of day stays as the
        // current moment.
        start.set(2021, 0, 1)
        val end = Calendar.getInstance()
        // Clamps the upper bound when the device clock is earlier than the start, so the range
        // never runs backwards.
        if (end.timeInMillis < start.timeInMillis) end.timeInMillis = start.timeInMillis
        // The boolean type array turns on only the year and month wheels, and the range runs from
        // start to the current moment.
        timeSelector = TimePickerBuilder(ctx, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                if (date == null) return
                onTimePickedListener?.invoke(date)
            }
        }).setLayoutRes(R.layout.layout_time_selector) { view ->
            view.findViewById<WheelView>(R.id.year).setOpen3D(false)
            view.findViewById<WheelView>(R.id.month).setOpen3D(false)
            // These listeners run only on click, after build has returned and timeSelector is
            // assigned.
            view.findViewById<TextView>(com.xh.lib.camera.R.id.tv_cancel).setOnClickListener { timeSelector.dismiss() }
            // returnData sends the wheels' current date to the OnTimeSelectListener above, which
            // then forwards it.
            view.findViewById<TextView>(com.xh.lib.camera.R.id.tv_confirm).setOnClickListener { timeSelector.returnData();timeSelector.dismiss() }
        }
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setTextColorCenter(accent)
            .setTextColorOut(inactive)
            .setDate(Calendar.getInstance())
            .setRangDate(start, end)
            .isDialog(true)
            .setContentTextSize(20)
            .setLineSpacingMultiplier(2.7f)
            .setItemVisibleCount(5)
            .build()
    }

    /**
     * Example: an anchor at screen y 300 that is 60 high puts the dialog top at 360 before the
     * status bar offset is removed.
     */
    fun show(anchorView: View? = null, defaultDate: Date? = null) {
        defaultDate?.let {
            val c = Calendar.getInstance()
            c.time = it
            timeSelector.setDate(c)
        }
        anchorView?.let {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            location[1] += it.height
            setDialogLocation(location)
        }
        timeSelector.show(false)
    }

    private fun setDialogLocation(location: IntArray) {
        // Without a dialog, positioning is skipped and the picker keeps its default placement.
        val dialog = timeSelector.dialog ?: return
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Uses the status bar height, falling back to dp_38 when it reads as 0.
        val navBarHeight = ViewUtils.getStatusBarHeight(ctx).let {
            if (it == 0) ctx.resources.getDimension(R.dimen.dp_38).toInt() else it
        }
        params.leftMargin = location[0]
        // Screen coordinates include the status bar, so its height is subtracted, e.g. 360 minus
        // 72 gives a margin of 288.
        params.topMargin = location[1] - navBarHeight
        timeSelector.dialogContainerLayout.layoutParams = params
        // Top-start gravity makes both margins count from the top-left corner, and zero dim keeps
        // the screen behind undarkened.
        dialog.window?.setGravity(Gravity.START or Gravity.TOP)
        dialog.window?.setDimAmount(0f)
    }
}

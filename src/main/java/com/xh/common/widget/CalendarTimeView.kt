/*
 * Lets the user pick a date on a month calendar and a time of day on two wheels, hour and minute,
 * and shows each choice in its own text view. The constructor inflates the layout and wires the
 * two text views to updateSelect, which switches the selection and shows or hides the data_ll
 * panel. Callers set initDate, isSingleDate and onTimeChangeCallback first, then call load, which
 * seeds the calendar and wheels from initDate. Each calendar change or wheel selection refreshes
 * its text and calls notifyChange, which joins the calendar date with the stored hour and minute
 * into one DateTime.
 */
package com.xh.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.view.WheelView
import com.xh.common.R
import com.xh.common.ext.gone
import com.xh.common.view.VerticalMonthCalendar
import com.xh.common.widget.innerPainters.InnerPainterXH
import com.xh.xhcore.common.util.DensityUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime

class CalendarTimeView : LinearLayout {

    private val mDateTv by lazy { findViewById<TextView>(R.id.date_tv) }
    private val mTimeTv by lazy { findViewById<TextView>(R.id.time_tv) }
    private val mDataView by lazy { findViewById<View>(R.id.data_ll) }

    private val mMonthCalendar by lazy { findViewById<VerticalMonthCalendar>(R.id.month_calendar) }
    private val mHourWv by lazy { findViewById<WheelView>(R.id.hour_wv) }
    private val mMinuteWv by lazy { findViewById<WheelView>(R.id.minute_wv) }

    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    var initDate: Date? = null

    var isSingleDate = false

    private var hourOfDay = 0
    private var minuteOfHour = 0

    var onTimeChangeCallback: OnTimeChangeCallback? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        orientation = VERTICAL
        inflate(context, R.layout.common_ui_view_calendar_time, this)
        initClicker()
    }

    /**
     * initDate and isSingleDate are read only here, so set them before calling this. In
     * single-date mode the time text view is hidden, and the date side always starts selected.
     */
    fun load() {
        if (isSingleDate) mTimeTv.gone()
        initDate()
        initTime()
        updateSelect(true)
    }

    private fun initDate() {
        mMonthCalendar.setCalendarPainter(InnerPainterXH(mMonthCalendar))
        val initializeDate = getInitializeDate()
        // An empty string means initDate is null or could not be formatted, so the calendar keeps
        // its own starting date. Any exception from setInitializeDate is swallowed.
        if (initializeDate.isNotEmpty()) {
            runCatching {
                mMonthCalendar.setInitializeDate(initializeDate)
            }
        }
        // setCurrentDate ignores a null date, so the text and the callback change only for a real
        // date.
        mMonthCalendar.setOnCalendarChangedListener { _, _, _, date ->
            setCurrentDate(date)
        }
        mMonthCalendar.setOnClickCallBack(object : VerticalMonthCalendar.OnClickCallBack {
            override fun onClick(localDate: LocalDate) {
                // Tapping a day moves the selection to the time side, unless only a date is
                // wanted.
                if (!isSingleDate) updateSelect(false)
            }
        })
    }

    private fun initTime() {
        val initializeTime = getInitializeTime()

        // The wheel items are zero-padded, "00" to "23", so an initDate at 09:30 yields "09" and
        // index 9. A miss (-1) is clamped to 0, and with no initDate the wheel starts at "00".
        val hourIndex = initializeTime?.let { mHourAdapter.indexOf(it[0]).coerceAtLeast(0) } ?: 0
        // The hour is read back from the displayed item rather than from the index, and a
        // non-numeric item gives 0.
        hourOfDay = mHourAdapter.getItem(hourIndex).toString().toIntOrNull() ?: 0
        mHourWv.adapter = mHourAdapter
        initWheelView(mHourWv, hourIndex)
        mHourWv.setOnItemSelectedListener {
            hourOfDay = mHourAdapter.getItem(it).toString().toIntOrNull() ?: 0
            updateTime()
        }

        val minuteIndex = initializeTime?.let { mMinuteAdapter.indexOf(it[1]).coerceAtLeast(0) } ?: 0
        minuteOfHour = mMinuteAdapter.getItem(minuteIndex).toString().toIntOrNull() ?: 0
        mMinuteWv.adapter = mMinuteAdapter
        initWheelView(mMinuteWv, minuteIndex)
        mMinuteWv.setOnItemSelectedListener {
            minuteOfHour = mMinuteAdapter.getItem(it).toString().toIntOrNull() ?: 0
            updateTime()
        }

        // Paints the starting time and fires a first notifyChange, so the callback gets a value
        // before any user input.
        updateTime()
    }

    private fun initClicker() {
        mDateTv.setOnClickListener {
            updateSelect(true)
        }
        mTimeTv.setOnClickListener {
            updateSelect(false)
        }
    }

    /**
     * Returns a yyyy-MM-dd string for setInitializeDate, or "" when initDate is unset or fails to
     * format.
     */
    private fun getInitializeDate(): String {
        if (initDate == null) return ""
        return kotlin.runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(initDate) }
            .getOrDefault("")
    }

    private fun notifyChange() {
        val currentLocalDate = getCurrentLocalDate()
        val currentTime = getCurrentTime()

        onTimeChangeCallback?.onChange(
            currentLocalDate.toDateTime(currentTime),
            currentLocalDate,
            currentTime
        )
    }

    /**
     * Formats hour and minute as two-digit strings, the same form as the wheel items, so indexOf
     * in initTime can match them. Returns null when unset or when formatting fails.
     */
    private fun getInitializeTime(): Array<String>? {
        if (initDate == null) return null
        return kotlin.runCatching {
            val hour = SimpleDateFormat("HH", Locale.getDefault()).format(initDate)
            val minute = SimpleDateFormat("mm", Locale.getDefault()).format(initDate)
            arrayOf(hour, minute)
        }.getOrNull()
    }

    private fun setCurrentDate(localDate: LocalDate?) {
        localDate ?: return
        mDateTv.text = localDate.toString("yyyy年MM月dd日")
        notifyChange()
    }

    private fun updateTime() {
        mTimeTv.text = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minuteOfHour)
        notifyChange()
    }

    /**
     * true selects the date text and shows data_ll; false selects the time text and hides data_ll.
     */
    private fun updateSelect(isShowDate: Boolean) {
        mDateTv.isSelected = isShowDate
        mTimeTv.isSelected = !isShowDate
        mDataView.visibility = if (isShowDate) View.VISIBLE else View.GONE
    }

    /**
     * Applies the same look to both wheels and sets the starting item. The adapter must already be
     * assigned, as initTime does.
     */
    private fun initWheelView(wheelView: WheelView, currentItem: Int) {
        wheelView.apply {
            this.currentItem = currentItem
            setItemsVisibleCount(7)
            setTextSize(28f)

            setTextColorCenter(resources.getColor(R.color.common_ui_primary))
            setTextColorOut(resources.getColor(R.color.color_33080B1A))
            setDividerColor(resources.getColor(R.color.color_0F080B1A))
            setDividerWidth(DensityUtil.dp2px(1f))
            this.setLineSpacingMultiplier(2f)
            this.setAlphaGradient(true)
        }
    }

    /**
     * Both adapters are created lazily on first use in initTime. They hold "00"–"23" and
     * "00"–"59".
     */
    private val mHourAdapter by lazy { ArrayWheelAdapter(getRangeData(24)) }
    private val mMinuteAdapter by lazy { ArrayWheelAdapter(getRangeData(60)) }

    private fun formatTime(time: Int): String {
        return String.format(Locale.getDefault(), "%02d", time)
    }

    private fun getRangeData(size: Int): List<String> {
        return MutableList(size) {
            formatTime(it)
        }
    }

    /**
     * Falls back to today when the calendar reports no date.
     */
    fun getCurrentLocalDate(): LocalDate {
        return mMonthCalendar.getCurrentDate() ?: LocalDate.now()
    }

    fun getCurrentTime(): LocalTime {
        // The fallback to the current time is used only if the LocalTime constructor throws.
        return kotlin.runCatching { LocalTime(hourOfDay, minuteOfHour) }.getOrElse { LocalTime.now() }
    }

    fun getCurrentDate(): DateTime {
        return getCurrentLocalDate().toDateTime(getCurrentTime())
    }

    interface OnTimeChangeCallback {
        fun onChange(date: DateTime, localDate: LocalDate, localTime: LocalTime)
    }


}

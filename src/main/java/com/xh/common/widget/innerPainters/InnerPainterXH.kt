/*
 * Draws days for a MonthCalendar. Only current-month days get a number, centred in the cell, and a
 * selected, available day also gets a filled primary-colour circle behind it. One Paint is reused,
 * with its colour and text size reset for each day.
 */
package com.xh.common.widget.innerPainters

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import com.necer.calendar.MonthCalendar
import com.necer.painter.CalendarPainter
import com.xh.common.R
import org.joda.time.LocalDate

/**
 * 日历绘制：只画本月日期，选中日为主题色圆底白字，今天主题色字，不可选日期灰色
 */
class InnerPainterXH(calendar: MonthCalendar) : CalendarPainter {

    private val primaryColor = ContextCompat.getColor(calendar.context, R.color.common_ui_primary)
    private val normalColor = ContextCompat.getColor(calendar.context, R.color.color_333333)
    private val disableColor = ContextCompat.getColor(calendar.context, R.color.color_999999)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    override fun onDrawDay(
        canvas: Canvas, rect: RectF, date: LocalDate,
        currentMonth: Boolean, selected: Boolean, today: Boolean, available: Boolean
    ) {
        if (!currentMonth) return
        // Text height follows the cell: one third of its height.
        paint.textSize = rect.height() / 3
        // A selected day that is not available gets no circle and is drawn grey.
        val selectable = selected && available
        if (selectable) {
            paint.color = primaryColor
            // The radius is the shorter side divided by 2.5, e.g. 20 for a 60 by 50 cell.
            canvas.drawCircle(rect.centerX(), rect.centerY(), minOf(rect.width(), rect.height()) / 2.5f, paint)
        }
        // The first match wins, so grey for unavailable days overrides the today colour.
        paint.color = when {
            selectable -> android.graphics.Color.WHITE
            !available -> disableColor
            today -> primaryColor
            else -> normalColor
        }
        // Centres the glyphs vertically. Ascent is negative, so with ascent -30 and descent 8 the
        // baseline sits 11 below the centre.
        val baseline = rect.centerY() - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(date.dayOfMonth.toString(), rect.centerX(), baseline, paint)
    }
}

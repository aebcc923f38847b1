// Stand-in for NCalendar's CalendarPainter (not served): draws one day cell of a MonthCalendar.
package com.necer.painter;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.joda.time.LocalDate;

public interface CalendarPainter {
    /** currentMonth: the day belongs to the page's month; available: inside the calendar's date range. */
    void onDrawDay(Canvas canvas, RectF rect, LocalDate date, boolean currentMonth, boolean selected, boolean today, boolean available);
}

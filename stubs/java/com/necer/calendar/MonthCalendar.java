// Stand-in for NCalendar's MonthCalendar (not served): a ViewPager of month grids where one day is selected by tapping.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.necer.painter.CalendarPainter;

import org.joda.time.LocalDate;
import org.joda.time.Months;

import java.util.ArrayList;
import java.util.List;

/**
 * Swiping to another page changes no selection and does not call the listener in this stub, while
 * NCalendar reports page changes through OnCalendarChangedListener.
 */
public class MonthCalendar extends ViewPager {
    private static final LocalDate START = new LocalDate(1901, 1, 1);
    private static final LocalDate END = new LocalDate(2099, 12, 31);
    private final List<LocalDate> selectDates = new ArrayList<>();
    private CalendarPainter calendarPainter = new DefaultPainter();
    private OnCalendarChangedListener onCalendarChangedListener;

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return Months.monthsBetween(START, END).getMonths() + 1;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                MonthView view = new MonthView(getContext(), START.plusMonths(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        select(LocalDate.now());
    }

    private void select(LocalDate date) {
        selectDates.clear();
        selectDates.add(date);
        setCurrentItem(Months.monthsBetween(START.withDayOfMonth(1), date.withDayOfMonth(1)).getMonths(), false);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).invalidate();
        post(() -> {
            if (onCalendarChangedListener != null) onCalendarChangedListener.onCalendarChange(this, date.getYear(), date.getMonthOfYear(), date);
        });
    }

    /** Selects the day given as yyyy-MM-dd and turns to its month; throws on other text. */
    public void setInitializeDate(String formatDate) {
        select(new LocalDate(formatDate));
    }

    protected void onClickCurrectMonthOrWeekDate(LocalDate localDate) {
        select(localDate);
    }

    public List<LocalDate> getAllSelectDateList() {
        return selectDates;
    }

    public boolean isAvailable(LocalDate localDate) {
        return !localDate.isBefore(START) && !localDate.isAfter(END);
    }

    public void setCalendarPainter(CalendarPainter calendarPainter) {
        this.calendarPainter = calendarPainter;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).invalidate();
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.onCalendarChangedListener = listener;
    }

    public interface OnCalendarChangedListener {
        void onCalendarChange(MonthCalendar calendar, int year, int month, LocalDate localDate);
    }

    /** Six weeks from the Sunday on or before the 1st of the month. */
    private class MonthView extends View {
        private final LocalDate month;
        private final LocalDate first;
        private final RectF rect = new RectF();
        private final GestureDetector detector;

        MonthView(Context context, LocalDate month) {
            super(context);
            this.month = month;
            first = month.minusDays(month.getDayOfWeek() % 7);
            detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    int column = (int) (e.getX() * 7 / getWidth());
                    int row = (int) (e.getY() * 6 / getHeight());
                    LocalDate date = first.plusDays(row * 7 + column);
                    if (!isAvailable(date)) return true;
                    if (date.getMonthOfYear() == month.getMonthOfYear()) {
                        onClickCurrectMonthOrWeekDate(date);
                    } else {
                        select(date);
                    }
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return detector.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellWidth = getWidth() / 7f;
            float cellHeight = getHeight() / 6f;
            LocalDate today = LocalDate.now();
            for (int i = 0; i < 42; i++) {
                LocalDate date = first.plusDays(i);
                rect.set(i % 7 * cellWidth, i / 7 * cellHeight, (i % 7 + 1) * cellWidth, (i / 7 + 1) * cellHeight);
                calendarPainter.onDrawDay(canvas, rect, date, date.getMonthOfYear() == month.getMonthOfYear(),
                        selectDates.contains(date), date.equals(today), isAvailable(date));
            }
        }
    }

    private static class DefaultPainter implements CalendarPainter {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void onDrawDay(Canvas canvas, RectF rect, LocalDate date, boolean currentMonth, boolean selected, boolean today, boolean available) {
            paint.setTextSize(rect.height() / 3);
            paint.setTextAlign(Paint.Align.CENTER);
            if (selected) {
                paint.setColor(Color.RED);
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2.5f, paint);
            }
            paint.setColor(selected ? Color.WHITE : !currentMonth || !available ? Color.LTGRAY : today ? Color.RED : Color.DKGRAY);
            canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(), rect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}

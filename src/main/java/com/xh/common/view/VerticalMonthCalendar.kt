/*
 * Makes a horizontally paging month calendar page vertically and reports taps on usable dates.
 * Touch coordinates are mirrored across the view's diagonal before the pager sees them, so an up
 * or down swipe reads as a sideways drag. The page transformer then cancels each page's sideways
 * slide and moves it vertically instead. A date tap goes to the parent handler first, then to the
 * registered callback with the first selected date.
 */
package com.xh.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.necer.calendar.MonthCalendar
import org.joda.time.LocalDate

class VerticalMonthCalendar(context: Context, attributeSet: AttributeSet?) : MonthCalendar(context, attributeSet) {

    init {
        setPageTransformer(true, VerticalPageTransformer())
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    private var onClickCallBack: OnClickCallBack? = null

    fun setOnClickCallBack(onClickCallBack: OnClickCallBack?) {
        this.onClickCallBack = onClickCallBack
    }

    override fun onClickCurrectMonthOrWeekDate(localDate: LocalDate) {
        super.onClickCurrectMonthOrWeekDate(localDate)
        // Only dates that isAvailable accepts reach the callback; other taps still go through the
        // parent handling above.
        if (isAvailable(localDate)) {
            notifyClickCallBack()
        }
    }

    /**
     * Returns null when nothing is selected, and only the first entry when several are.
     */
    fun getCurrentDate() = getAllSelectDateList().firstOrNull()

    private fun notifyClickCallBack() {
        getCurrentDate()?.let { onClickCallBack?.onClick(it) }
    }

    // Maps the touch point across the diagonal so horizontal paging reacts to vertical swipes
    private fun swapXY(ev: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()

        // Example: in a 300x600 view, a touch at (30, 300) becomes (150, 60), so halfway down maps
        // to halfway across.
        val newX = ev.y / height * width
        val newY = ev.x / width * height
        ev.setLocation(newX, newY)
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercept = super.onInterceptTouchEvent(swapXY(ev))
        // Applying the mapping twice restores the original point, so this puts back the
        // coordinates the pager changed before the event travels on.
        swapXY(ev)
        return intercept
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(swapXY(ev))
    }

    private class VerticalPageTransformer : ViewPager.PageTransformer {

        override fun transformPage(view: View, position: Float) {
            when {
                // Pages more than one page away from the centre are hidden.
                position < -1 -> view.alpha = 0F
                position <= 1 -> {
                    view.alpha = 1F
                    // This cancels the pager's own sideways offset so pages stay in one column; at
                    // position 0.5 a 400 px tall page drops 200 px.
                    view.translationX = view.width * -position
                    val yPosition = position * view.height
                    view.translationY = yPosition
                }
                else -> view.alpha = 0F
            }
        }
    }

    interface OnClickCallBack {
        fun onClick(date: LocalDate)
    }
}

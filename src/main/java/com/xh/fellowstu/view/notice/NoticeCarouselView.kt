/*
 * Rotates a list of notices through a TextSwitcher, showing one line of text at a time and
 * advancing every five seconds. setData stops any running timer, replaces the list and calls
 * start(-1). start shows the item after the given index and schedules an RxJava timer. When the
 * timer fires on the main thread it calls start again with the shown index, so the cycle wraps
 * around until stop disposes the timer or the view leaves the window. getCurrent reads the item at
 * currentIndex so clicks can be handled.
 */
package com.xh.fellowstu.view.notice

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.ViewSwitcher

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.xh.common.networkapi.response.NoticeBean
import com.xh.fellowstu.R

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class NoticeCarouselView(
    context: Context, attrs: AttributeSet? = null,
) : TextSwitcher(context, attrs), ViewSwitcher.ViewFactory {

    private var delayTimer: Disposable? = null
    /**
     * Five seconds in milliseconds (5000), to match the MILLISECONDS unit passed to the timer.
     */
    private val delay = TimeUnit.SECONDS.toMillis(5)

    private val dataList = mutableListOf<NoticeBean>()
    /**
     * -1 means nothing has been shown yet, and getOrNull turns it into a null current item.
     */
    private var currentIndex = -1

    init {
        init()
    }

    private fun init() {
        setFactory(this)
        setAnimateFirstView(false)//首个载入View的时候是否需要过渡动画
        setInAnimation(context, R.anim.notice_in)
        setOutAnimation(context, R.anim.notice_out)
    }

    override fun makeView(): View {
        return AppCompatTextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.color_58B6FE))
            textSize = 18F
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.START or Gravity.CENTER
            this.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
    }

    fun setData(data: List<NoticeBean>) {
        stop()
        dataList.clear()
        dataList.addAll(data)
        // Passing -1 makes getNext return 0, so a new list always starts from its first item.
        start(-1)
    }

    fun start(startIndex: Int) {
        val nextIndex = getNext(startIndex)
        // With an empty list getNext returns -1, getOrNull yields null and no timer is scheduled,
        // so the rotation stays idle.
        dataList.getOrNull(nextIndex)?.let {
            setCurrent(nextIndex, it)
            startDelay(delay)
        }
    }

    fun getCurrent(): NoticeBean? {
        return dataList.getOrNull(currentIndex)
    }

    fun stop() {
        delayTimer?.apply {
            if (!isDisposed) dispose()
        }
    }

    private fun setCurrent(index: Int, item: NoticeBean) {
        currentIndex = index
        setText(item.getShowText())
    }

    private fun startDelay(delay: Long) {
        // Any timer error is swallowed by onErrorComplete, which ends the chain without starting
        // another round.
        delayTimer = Completable.timer(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { start(currentIndex) }
            .onErrorComplete()
            .subscribe()
    }

    private fun getNext(startIndex: Int): Int {
        if (dataList.isEmpty()) return -1
        // This wraps to the start. With three items (lastIndex 2), index 2 gives 0, index 0 gives
        // 1, and -1 gives 0 through startIndex + 1.
        var nextIndex = if (startIndex < dataList.lastIndex) {
            startIndex + 1
        } else 0
        return nextIndex
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing here stops the timer from changing the text of a detached view.
        stop()
    }
}

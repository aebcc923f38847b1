/*
 * Click listener that drops clicks arriving within the interval of the previous one. onClick asks
 * canDo, passes accepted clicks to onViewClick and dropped ones to onShakeClick, which does
 * nothing unless overridden. Every click is reported to Sensors Data tracking.
 */
package com.xh.imaging.call

import android.view.View

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.util.concurrent.TimeUnit

/**
 * 防抖动处理触摸监听
 */
abstract class OnShakeClickListener(initialTime: Long = 500, unit: TimeUnit = TimeUnit.MILLISECONDS) : View.OnClickListener {

    abstract fun onViewClick(v: View)

    private var lastTime: Long = 0

    private val intervalTime: Long

    init {
        this.intervalTime = unit.toMillis(initialTime)
    }

    override fun onClick(v: View?) {
        v?.let {
            if (canDo()) {
                onViewClick(it)
            } else {
                onShakeClick(it)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * lastTime updates on every call, dropped ones too, so with 500 ms taps 400 ms apart are all
     * dropped; the first click passes because lastTime starts at 0.
     */
    fun canDo(): Boolean {
        val currentTime = System.currentTimeMillis()
        val delta = currentTime - lastTime
        lastTime = currentTime
        return delta > intervalTime
    }

    open fun onShakeClick(v: View) {

    }

}

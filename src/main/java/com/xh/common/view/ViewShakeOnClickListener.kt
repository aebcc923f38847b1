/*
 * Sends each click to onViewClick, or to onShakeClick when the lazily built interval helper (800
 * ms by default) refuses it. By default onShakeClick shows a toast, unless showShakeMsg is false.
 * Every click, handled or not, is then reported to the analytics helper.
 */
package com.xh.common.view

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.ext.toast
import com.xh.common.helper.TimeIntervalHelper
import java.util.concurrent.TimeUnit

abstract class ViewShakeOnClickListener(initialTime: Long = 800L,
                                        unit: TimeUnit = TimeUnit.MILLISECONDS,
                                        val showShakeMsg: Boolean = true) : View.OnClickListener {

    private val timeIntervalHelper: TimeIntervalHelper by lazy {
        TimeIntervalHelper(initialTime, unit)
    }

    abstract fun onViewClick(view: View, viewId: Int)

    override fun onClick(v: View?) {
        // A null view skips both handlers but is still tracked.
        if (v == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (timeIntervalHelper.canDo()) {
            onViewClick(v, v.id)
        } else {
            onShakeClick(v, v.id)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    open fun onShakeClick(view: View, viewId: Int) {
        if (showShakeMsg) {
            toast("请勿频繁点击")
        }
    }
}

/*
 * Callbacks a presenter uses to deliver the account list, end a refresh, and report login and
 * logout results.
 */
package com.xh.fellowstu.sockpuppet.ui

import com.xh.android.base.BaseView
import com.xh.common.bean.SockPuppetAccount

interface ISockPuppetSwitchView : BaseView {

    fun setSockpuppet(list: List<SockPuppetAccount>)

    fun onRefreshComplete()

    /**
     * onLogin success
     */
    fun logOnSuccess()

    /**
     * onLogin failed
     */
    fun logOnFailed()

    fun logOutSuccess()
}

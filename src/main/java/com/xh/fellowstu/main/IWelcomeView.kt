/*
 * Declares the callbacks a welcome screen's view must provide for the logic that drives it. These
 * callbacks cover control and usage-time checks, version label updates, error hints, agreement
 * display and exit. They also cover moving on to the main, tag-selection or account-switch
 * screens.
 */
package com.xh.fellowstu.main

import com.xh.android.base.BaseView
import com.xh.common.networkapi.response.ConfigResponse

interface IWelcomeView : BaseView {
    /**
     * 检查是否被屏蔽了
     */
    fun checkControlAndShow()

    /**
     * 检查用户黑暗时间段
     */
    fun checkUseTime()

    /**
     * 跳过去主页面
     */
    fun jump2MainActivity()

    /**
     * 更新版本名称
     */
    fun updateVersionName(versionText: String)

    fun showCreditErrorHint()

    /**
     * 服务器时间同步错误
     */
    fun requestTimeRefreshError()

    /**
     * 退出app
     * @param message 退出弹框显示信息
     */
    fun exit(message: String? = null)

    /**
     * 展示新用户协议
     */
    fun showAgreement(config: ConfigResponse)

    /**
     * 启动小号切换逻辑
     */
    fun startSockpuppetActivity()

    /**
     * 启动兴趣爱好界面
     */
    fun jumpTagSelect()
}

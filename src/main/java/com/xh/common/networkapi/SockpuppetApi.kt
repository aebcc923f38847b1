package com.xh.common.networkapi

import com.xh.common.bean.LogOnResponse
import com.xh.common.bean.SockPuppetResponseBean
import com.xh.common.networkapi.listener.AbstractOnApiListener

/**
 * 马甲相关接口
 */
interface SockpuppetApi {

    /**
     * 获取马甲列表
     */
    fun requestSockpuppetList(
        gradeId: Int, cityCode: String,
        listener: AbstractOnApiListener<SockPuppetResponseBean>
    )

    /**
     * 登出指定用户的当前马甲
     */
    fun logOut(listener: AbstractOnApiListener<String>)

    /**
     * 登入指定用户的指定马甲
     */
    fun logOnSockpuppet(shadowId: Long, listener: AbstractOnApiListener<LogOnResponse>)

}

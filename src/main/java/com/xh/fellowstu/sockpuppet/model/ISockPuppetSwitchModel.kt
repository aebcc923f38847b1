/*
 * Declares what the sock-puppet switch presenter needs from its model: network calls to list
 * shadow accounts, log on to one and log back out, each answering through an
 * AbstractOnApiListener, plus direct reads and writes of the stored user info and cached account.
 */
package com.xh.fellowstu.sockpuppet.model

import com.xh.common.bean.LogOnResponse
import com.xh.common.bean.SockPuppetAccount
import com.xh.common.bean.SockPuppetResponseBean
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.UserInfoResponse

/**
 * Getters return nullable values, so callers must handle a missing user info or cached account.
 */
interface ISockPuppetSwitchModel {

    /**
     * 获取马甲号列表
     */
    fun requestSockpuppetList(
        gradeId: Int,
        cityAreaCode: String,
        listener: AbstractOnApiListener<SockPuppetResponseBean>
    )

    /**
     * 返回真实身份
     */
    fun logOut(listener: AbstractOnApiListener<String>)

    /**
     * 切换马甲
     */
    fun logOn(shadowId: Long, listener: AbstractOnApiListener<LogOnResponse>)


    /**
     * 保存马甲
     */
    fun saveAccountCache(account: SockPuppetAccount)

    /**
     * 清理数据库缓存
     */
    fun clearDatabaseCacheData()

    /**
     * 获取用户信息
     */
    fun getUserInfo(): UserInfoResponse?

    /**
     * 更新用户信息
     */
    fun updateUserInfo(user: UserInfoResponse?)

    /**
     * 获取缓存的马甲号
     */
    fun getAccountCache(): SockPuppetAccount?
}

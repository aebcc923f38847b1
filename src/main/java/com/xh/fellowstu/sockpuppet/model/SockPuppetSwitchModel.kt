/*
 * Implements the model by passing the three network operations and their listeners straight to a
 * SockpuppetApiImpl, so success and error callbacks come from that layer. Local state lives in
 * MmkvUtils and in database tables reached through DBUtil and DynamicDbHelper. The presenter
 * compares getAccountCache with the shadow id inside getUserInfo to decide when
 * clearDatabaseCacheData must run.
 */
package com.xh.fellowstu.sockpuppet.model

import com.xh.common.bean.LogOnResponse
import com.xh.common.bean.SockPuppetAccount
import com.xh.common.bean.SockPuppetResponseBean
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.helper.StudentInfoHelper
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.SockpuppetApi
import com.xh.common.networkapi.SockpuppetApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.UserInfoResponse

class SockPuppetSwitchModel : ISockPuppetSwitchModel {

    private val sockpuppetApi: SockpuppetApi = SockpuppetApiImpl()

    override fun requestSockpuppetList(
        gradeId: Int,
        cityAreaCode: String,
        listener: AbstractOnApiListener<SockPuppetResponseBean>
    ) {
        sockpuppetApi.requestSockpuppetList(gradeId, cityAreaCode, listener)
    }

    override fun logOut(listener: AbstractOnApiListener<String>) {
        sockpuppetApi.logOut(listener)
    }

    override fun logOn(shadowId: Long, listener: AbstractOnApiListener<LogOnResponse>) {
        sockpuppetApi.logOnSockpuppet(shadowId, listener)
    }

    override fun getUserInfo(): UserInfoResponse? {
        return MmkvUtils.getUserInfo()
    }

    override fun updateUserInfo(user: UserInfoResponse?) {
        // A null user is ignored, so neither StudentInfoHelper nor MmkvUtils is touched and the
        // stored user info stays as it was.
        if (user == null) return
        StudentInfoHelper.saveStudent(user)
        MmkvUtils.saveUserInfo(user)
    }

    /**
     * Called whenever the active shadow identity changes, so content cached under one identity is
     * not shown under another.
     */
    override fun clearDatabaseCacheData() {
        //StudyThemeBean表
        DBUtil.getStudyThemeBeanTable().deleteAll()

        //清理动态相关数据
        DynamicDbHelper.clearDatabaseCacheData()

        //清理评论相关信息
        DBUtil.getCommentBeanTable().deleteAll()

        //清理消息列表
        DBUtil.getMessageBeanTable().deleteAll()
    }

    override fun saveAccountCache(account: SockPuppetAccount) {
        MmkvUtils.saveSockpuppet(account)
    }

    override fun getAccountCache(): SockPuppetAccount? {
        return MmkvUtils.getSockpuppetAccount()
    }
}

/*
 * Drives the shadow-account switching screen: it refreshes the account list, logs on to a chosen
 * shadow account or back to the real identity, and reports outcomes to the attached view. init
 * sets the flags that logOnSockpuppet reads and clears cached database content when the cached
 * account id differs from the shadow id in the user info. A successful log-on rewrites the user
 * info, clears and recaches data, then broadcasts on the event bus; log-out only removes the
 * shadow from the user info.
 */
package com.xh.fellowstu.sockpuppet.presenter

import com.xh.android.base.BasePresenter
import com.xh.android.bean.RequestFailBean
import com.xh.common.bean.EventMsg
import com.xh.common.bean.LogOnResponse
import com.xh.common.bean.SockPuppetAccount
import com.xh.common.bean.SockPuppetOptions
import com.xh.common.bean.SockPuppetResponseBean
import com.xh.common.manager.UserDegreeManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.UserInfoResponse
import com.xh.common.utils.EventBusUtil
import com.xh.fellowstu.sockpuppet.SockpuppetConst
import com.xh.fellowstu.sockpuppet.model.ISockPuppetSwitchModel
import com.xh.fellowstu.sockpuppet.model.SockPuppetSwitchModel
import com.xh.fellowstu.sockpuppet.ui.ISockPuppetSwitchView

class SockPuppetSwitchPresenter : BasePresenter<ISockPuppetSwitchView>() {

    var mustLogin = false//是否强制重新登录马甲号

    private var isUpdateDegree = false//是否需要更新学历

    private val mModel: ISockPuppetSwitchModel = SockPuppetSwitchModel()

    fun init(mustLogin: Boolean, isUpdateDegree: Boolean = false) {
        this.mustLogin = mustLogin
        this.isUpdateDegree = isUpdateDegree
        val userInfo: UserInfoResponse? = mModel.getUserInfo()
        val shadowDto = userInfo?.shadowDto
        // currentId is null when either the user info or its shadow is missing, and two nulls
        // compare equal below, so no shadow and no cache clears nothing. Example: cache 5, current
        // 7 clears; cache 5, current null clears too.
        val currentId = if (userInfo != null && shadowDto != null) shadowDto.shadowId else null
        val cacheId: Long? = mModel.getAccountCache()?.shadowId
        if (cacheId != currentId) {
            //缓存的马甲号与当前马甲号不一致
            mModel.clearDatabaseCacheData()
        }
    }

    /**
     * 刷新
     */
    fun onRefresh(options: SockPuppetOptions) {
        mModel.requestSockpuppetList(options.gradeId, options.cityAreaCode, object :
            AbstractOnApiListener<SockPuppetResponseBean>() {
            override fun onSuccess(data: SockPuppetResponseBean) {
                mView?.onRefreshComplete()
                mView?.setSockpuppet(data.shadows)
            }

            override fun onError(bean: RequestFailBean) {
                mView?.httpFailed(bean)
                mView?.onRefreshComplete()
            }

        })
    }

    /**
     * 返回真实身份
     */
    fun logOut() {
        val userInfo = mModel.getUserInfo()
        if (userInfo?.shadowDto == null) {//未绑定，无需解绑
            mView?.showToast("当前未绑定马甲号")
            return
        }
        mModel.logOut(object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String) {
                // Local user info changes only after the server accepts, so a failed call leaves
                // the stored shadow in place.
                onAccountLogOut()
                mView?.logOutSuccess()
            }

            override fun onError(bean: RequestFailBean) {
                mView?.httpFailed(bean)
            }
        })
    }

    private fun onAccountLogOut() {
        val userInfo = mModel.getUserInfo()
        userInfo?.shadowDto = null
        mModel.updateUserInfo(userInfo)
    }

    /**
     * 切换马甲
     * @param account SockPuppetAccount
     */
    public fun logOnSockpuppet(account: SockPuppetAccount) {
        val userInfo = mModel.getUserInfo()
        val shadowDto = userInfo?.shadowDto
        val currentId = if (userInfo != null && shadowDto != null) shadowDto.shadowId else null
        val newId = account.shadowId
        // The network call is skipped only when the chosen id matches the current shadow and
        // mustLogin is false; for example, current 7, chosen 7 and mustLogin false report success
        // at once.
        if (currentId == null || newId != currentId || mustLogin) {//切换了马甲号Id或者未登录马甲号
            mModel.logOn(account.shadowId, object : AbstractOnApiListener<LogOnResponse>() {
                override fun onSuccess(data: LogOnResponse) {
                    // Only a status equal to LOG_SUCCESS counts; a null or any other status goes
                    // to logOnFailed even though the request itself succeeded.
                    if (data.status != null && data.status == SockpuppetConst.LOG_SUCCESS) {
                        onSockPuppetAccountLoged(account)
                        mView?.logOnSuccess()
                    } else {
                        mView?.logOnFailed()
                    }
                }

                override fun onError(bean: RequestFailBean) {
                    mView?.httpFailed(bean)
                }
            })
        } else {
            mView?.logOnSuccess()
        }
    }

    private fun onSockPuppetAccountLoged(account: SockPuppetAccount) {
        // The user info gets the new shadow and the account is cached with the same id, so a later
        // init finds matching ids and does not clear again.
        val userInfo = mModel.getUserInfo()
        userInfo?.shadowDto = account
        mModel.updateUserInfo(userInfo)

        // 清空数据库
        mModel.clearDatabaseCacheData()
        mModel.saveAccountCache(account)

        if (isUpdateDegree) {
            UserDegreeManager.get().setLocalLastDegree()
            // The entered degree is saved, keyed by userId, only when user info exists, while the
            // local last degree is set regardless.
            if (userInfo != null) {
                MmkvUtils.saveEnterUserDegree(
                    userInfo.userId,
                    account.wrapDegree
                )
            }
        }
        // Sent last, so receivers see the updated user info and the cleared tables.
        EventBusUtil.sendMsg(EventMsg("ACTION_SOCKPUPPET_LOG_ON", null))
    }
}

/*
 * Sends the sockpuppet requests for the current user. Each builds a path around UserManager's
 * userId and passes it with the listener to the inherited getRequest or postRequest. Each method
 * returns before any request, leaving the listener uncalled, when UserManager reports empty.
 */
package com.xh.common.networkapi

import com.xh.common.bean.LogOnResponse
import com.xh.common.bean.SockPuppetResponseBean
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.rx.BaseBrushRxApiImpl

/**
 * 马甲相关接口实现
 */
class SockpuppetApiImpl : BaseBrushRxApiImpl(), SockpuppetApi {
    /**
     * 获取指定用户的马甲数据
     */
    override fun requestSockpuppetList(
        gradeId: Int, cityCode: String,
        listener: AbstractOnApiListener<SockPuppetResponseBean>
    ) {
        if (UserManager.getInstance().isEmpty()) {
            return
        }
        val params = mutableMapOf<String, String>()
        // The grade id travels as decimal text, so 5 becomes "5".
        params["grade"] = gradeId.toString()
        params["cityCode"] = cityCode

        val userId = UserManager.getInstance().userId
        getRequest(
            "SA101019",
            "/api/v1/users/$userId/shadow/list",
            params,
            listener
        )
    }

    /**
     * 登出指定用户的当前马甲
     */
    override fun logOut(listener: AbstractOnApiListener<String>) {
        if (UserManager.getInstance().isEmpty()) {
            return
        }
        val userId = UserManager.getInstance().userId
        // No parameter map is passed, so the user id in the path alone picks whose current
        // sockpuppet is logged out.
        postRequest(
            "SA101019",
            "/api/v1/users/$userId/out/shadow",
            null,
            listener
        )

    }

    /**
     * 登入指定用户的指定马甲
     */
    override fun logOnSockpuppet(shadowId: Long, listener: AbstractOnApiListener<LogOnResponse>) {
        if (UserManager.getInstance().isEmpty()) {
            return
        }
        val userId = UserManager.getInstance().userId
        // Both ids sit in the path, so user 42 and shadow 7 give /api/v1/users/42/check/shadow/7.
        postRequest(
            "SA101019",
            "/api/v1/users/$userId/check/shadow/$shadowId",
            null,
            listener
        )
    }


}

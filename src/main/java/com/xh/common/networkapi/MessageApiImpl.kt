/*
 * Implements MessageApi as a singleton on BaseBrushRxApiImpl. The listener methods pass
 * checkUserNotEmpty and then go through either the inherited getRequest or brushRequest, which
 * takes the HTTP method as a string. checkMessageStatus instead builds an HTTPRequest and converts
 * it to a Single through RxNetHelper.
 */
package com.xh.common.networkapi

import com.google.gson.reflect.TypeToken
import com.xh.common.databaseapi.table.MessageBean
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.bean.MessageCountResponse
import com.xh.common.networkapi.bean.MessageUpdateRequest
import com.xh.common.networkapi.exception.UserEmptyException
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.MessageCheckJumpResponse
import com.xh.common.networkapi.rx.BaseBrushRxApiImpl
import com.xh.common.networkapi.rx.HTTPRequest
import com.xh.common.networkapi.rx.RxNetHelper
import io.reactivex.Single
import java.lang.reflect.Type

object MessageApiImpl : BaseBrushRxApiImpl(), MessageApi {
    /**
     * 拉取消息列表
     */
    override fun getMessageList(
            createTime: Long,
            abstractOnApiListener: AbstractOnApiListener<List<MessageBean>>
    ) {
        if (checkUserNotEmpty()) {
            val path = "/api/v1/message/users/${UserManager.getInstance().userId}/list"
            val map = hashMapOf<String, Any?>()
            map["createTime"] = createTime
            // Uses brushRequest with an explicit GET rather than getRequest, and sends createTime
            // as the only parameter.
            brushRequest("SA101019", path, map, "GET", false, abstractOnApiListener)
        }
    }

    /**
     * 获取未读消息数量
     */
    override fun getUnReadCount(abstractOnApiListener: AbstractOnApiListener<MessageCountResponse>) {
        if (checkUserNotEmpty()) {
            val path =
                    "/api/v1/message/users/${UserManager.getInstance().userId}/not/read/count"
            // No parameters are needed; the user id in the path selects whose unread count is
            // returned.
            getRequest("SA101019", path, null, abstractOnApiListener)
        }
    }

    /**
     * 阅读消息，修改状态
     */
    override fun postReadMessage(
            messageUpdateRequest: MessageUpdateRequest,
            abstractOnApiListener: AbstractOnApiListener<String>
    ) {
        if (checkUserNotEmpty()) {
            val path = "/api/v1/message/users/${UserManager.getInstance().userId}/read"
            // The request object is sent as the body of a PATCH through brushRequest.
            brushRequest("SA101019", path, messageUpdateRequest, "PATCH", false, abstractOnApiListener)
        }
    }

    override fun checkMessageStatus(messageId: String): Single<MessageCheckJumpResponse> {
        // With no current user, the Single fails with UserEmptyException and no request is built.
        return if (UserManager.getInstance().isEmpty()) {
            Single.error(UserEmptyException())
        } else {
            val userId = UserManager.getInstance().userId
            val map = hashMapOf<String, String>()
            map["messageId"] = messageId
            // This call uses the v2 path. The %s in the template is filled from userId, and
            // messageId travels in the body as a one-entry map.
            val request = HTTPRequest.sendPost("/api/v2/message/users/%s/check/jumping", userId)
                    .setData(map)
            val type: Type = object : TypeToken<MessageCheckJumpResponse>() {}.type
            RxNetHelper.convertRxRequest(request.create(), type)
        }
    }
}

/*
 * Declares message calls: fetching the message list by creation time, the unread count, marking
 * messages read, and a Single-based jump check for one message id.
 */
package com.xh.common.networkapi

import com.xh.common.databaseapi.table.MessageBean
import com.xh.common.networkapi.bean.MessageCountResponse
import com.xh.common.networkapi.bean.MessageUpdateRequest
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.MessageCheckJumpResponse
import io.reactivex.Single

interface MessageApi {

    /**
     * 拉取消息列表
     */
    fun getMessageList(
            createTime: Long,
            abstractOnApiListener: AbstractOnApiListener<List<MessageBean>>
    )

    /**
     * 获取未读消息数量
     */
    fun getUnReadCount(abstractOnApiListener: AbstractOnApiListener<MessageCountResponse>)

    /**
     * 阅读消息，修改状态
     */
    fun postReadMessage(
            messageUpdateRequest: MessageUpdateRequest,
            abstractOnApiListener: AbstractOnApiListener<String>
    )

    /**
     * Returns a Single instead of taking a listener, unlike the other three methods.
     */
    fun checkMessageStatus(messageId: String): Single<MessageCheckJumpResponse>
}

/*
 * Loads message-center data from the local message store and from the message API.
 * getAllMessageList fetches remote messages, saves any that arrive and forwards the result
 * unchanged. getAllMessage reads one position's messages from the store. For the comments position
 * with a non-empty list, it first asks the server which users the current user follows and flags
 * each message before replying.
 */
package com.xh.fellowstu.message.model

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.bean.RequestFailBean
import com.xh.common.bean.UserFollowingIdBean
import com.xh.common.databaseapi.helper.MessageHelper
import com.xh.common.databaseapi.table.MessageBean
import com.xh.common.helper.CommentConfigHelper
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.MessageApiImpl
import com.xh.common.networkapi.MineApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.StandardCommentDto
import com.xh.fellowstu.message.const_.MessageType
import com.xh.fellowstu.message.contract.MessageCenterContract

class MessageCenterModel: MessageCenterContract.Model {
    /**
     * 评论表情
     */
    private val allStandardComment: List<StandardCommentDto> by lazy {
        CommentConfigHelper.getStandard()
    }

    /**
     * Returns null when standardId is null or no entry has that id; if several entries share the
     * id, find returns the first.
     */
    private fun findStandard(
        standardId: Int?,
        standardComment: List<StandardCommentDto> = allStandardComment
    ): StandardCommentDto? {
        return standardId?.let { id ->
            standardComment.find { it.standardId == id }
        }
    }

    /**
     * Sets each non-null message's standardComment to the entry matching its standardId, or to
     * null when nothing matches.
     */
    private fun warpMessage(data: List<MessageBean?>?) {
        data?.forEach { m ->
            m?.apply {
                standardComment = findStandard(standardId)
            }
        }
    }

    override fun getAllMessageList(abstractOnApiListener: AbstractOnApiListener<List<MessageBean?>?>) {
        // The largest creation time held in the local store is sent with the request.
        val lastCreateTime = MessageHelper.getInstance().maxCreateTime
        MessageApiImpl.getMessageList(
            lastCreateTime,
            object : AbstractOnApiListener<List<MessageBean>>() {
                override fun onSuccess(data: List<MessageBean>?) {
                    // Null or empty data skips the store write, but the caller is notified either
                    // way with the data as received, null included.
                    if (!data.isNullOrEmpty()) {
                        MessageHelper.getInstance().updateMessageList(data)
                    }
                    abstractOnApiListener.onSuccess(data)
                }

                override fun onError(bean: RequestFailBean?) {
                    abstractOnApiListener.onError(bean)
                }
            })
    }

    override fun getAllMessage(position: Int, listener: MessageListCallback) {
        val allMessage = MessageHelper.getInstance().getAllMessage(position)
        // Only a non-empty comments list needs the follow lookup; every other case answers
        // synchronously with the stored list.
        if (allMessage.isNotEmpty() && MessageType.MESSAGE_TYPE_COMMENTS == position) {
            val userInfo = MmkvUtils.getUserInfo()
            // Without stored user info the lookup is made with user id 0.
            var userId = userInfo?.userId ?: 0L
            MineApiImpl.getMyFollowingIdList(
                userId,
                object : AbstractOnApiListener<UserFollowingIdBean>() {
                    override fun onSuccess(data: UserFollowingIdBean?) {
                        // A set gives fast membership checks per message; data is asserted
                        // non-null, so a null success payload throws here.
                        val listSet: Set<*> = LinkedHashSet(data!!.studentIdList)
                        for (message in allMessage) {
                            // Each message is set to true or false, so flags from an earlier call
                            // are overwritten; a sender who has since been unfollowed goes back to
                            // false.
                            val contains = listSet.contains(message.fromUserId)
                            if (contains) {
                                message.setFocus(true)
                            } else {
                                message.setFocus(false)
                            }
                        }
                        listener.onSuccess(allMessage)
                    }

                    override fun onError(bean: RequestFailBean?) {
                        // On failure the stored list still reaches the listener, with its focus
                        // flags left as they were.
                        listener.onError(allMessage, bean)
                    }
                })
        } else {
            listener.onSuccess(allMessage)
        }
    }

    override fun updateMessage(messageBeanList: List<MessageBean?>) {
        // Passes the list to the store as is, with no empty check.
        MessageHelper.getInstance().updateMessageList(messageBeanList)
    }
}

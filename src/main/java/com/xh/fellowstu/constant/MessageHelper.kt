/*
 * Marks messages read, either one clicked message or every unread message of the event types for a
 * tab position. It builds a MessageUpdateRequest and posts it. On success it sets status 1 in the
 * local message table and emits a MessageStatus code. getUnReadMsgList fills the bulk request from
 * the local table, and the whole Single is subscribed on the io scheduler.
 */
package com.xh.fellowstu.constant

import com.xh.android.bean.RequestFailBean
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.helper.MessageHelper as DbMessageHelper
import com.xh.common.databaseapi.table.MessageBean
import com.xh.common.networkapi.MessageApiImpl
import com.xh.common.networkapi.bean.MessageUpdateRequest
import com.xh.common.networkapi.exception.XHNetException
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.rx.RxNetHelper
import com.xh.fellowstu.greendao.MessageBeanDao
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 *消息已读处理：单条或当前类型全部设置成1，即已读状态
 */
object MessageHelper {
    /**
     * These are the codes that clickUnReadMessage emits to tell the caller which path finished.
     */
    object MessageStatus {
        const val LOCAL_SINGLE_READ_ED = 1 //本地更新消息状态
        const val ALL_READ_ED = 2 //全部已读
        const val SINGLE_READ_ED = 3 //单条已读
    }

    /**
     * 消息点击统一处理
     * messageBean：用户点击单条消息 时候传递
     */
    fun clickUnReadMessage(position: Int, messageBean: MessageBean?): Single<Int> {
        return Single.create<Int> { emitter ->
            //已读了
            if (messageBean?.status == 1) {
                emitter.onSuccess(MessageStatus.LOCAL_SINGLE_READ_ED)
                return@create
            }
            val messageUpdateRequest = MessageUpdateRequest()
            val isSingleRead = messageBean != null
            var messageId = ""
            // A non-null bean means a single-message read; a null bean means all unread messages
            // of the position's event types. Both branches send type 1.
            if (isSingleRead) { //设置单条消息已读
                messageId = messageBean?.messageId ?: ""
                messageUpdateRequest.type = 1
                messageUpdateRequest.messageIdList = mutableListOf(messageId)
            } else { //设置当前消息类型全部已读
                messageUpdateRequest.type = 1
                messageUpdateRequest.messageIdList = getUnReadMsgList(position)
            }
            //如果没有消息需要设置，则直接返回
            if (messageUpdateRequest.messageIdList.isNullOrEmpty()) {
                // Only the bulk path can reach here with an empty list, since the single path
                // always builds a one-element list. In that case the Single emits neither success
                // nor error.
                return@create
            }
            MessageApiImpl.postReadMessage(messageUpdateRequest, object : AbstractOnApiListener<String>() {
                override fun onSuccess(data: String) {
                    if (isSingleRead) {
                        //更新表：消息类型,messageId,是否已读
                        DbMessageHelper.getInstance()
                            .updateMessageStatus(position, mutableListOf(messageId), 1)
                    } else {
                        // The bulk branch passes an empty id list to the table update rather than
                        // the ids it sent.
                        DbMessageHelper.getInstance().updateMessageStatus(position, arrayListOf(), 1)
                    }
                    // The code is emitted only after the local table update has run, so
                    // subscribers see the table already changed.
                    emitter.onSuccess(if (isSingleRead) {
                        MessageStatus.SINGLE_READ_ED
                    } else {
                        MessageStatus.ALL_READ_ED
                    })
                }

                override fun onError(bean: RequestFailBean) {
                    // On failure the local table is left unchanged, and the error reaches the
                    // emitter wrapped in XHNetException through RxNetHelper.safeOnError.
                    RxNetHelper.safeOnError(emitter, XHNetException(bean))
                }
            })
        }.subscribeOn(Schedulers.io())
    }

    /**
     *根据消息的类型，获取未读的消息的消息id列表
     */
    fun getUnReadMsgList(position: Int): List<String> {
        val messageIds = mutableListOf<String>()
        val eventTypeList = DbMessageHelper.getInstance().getMsgEventTypeListByPosition(position)
        // Selects rows with status 0 whose event type is in the position's type list, newest
        // first. For example, if a position maps to two event types, read rows and rows of other
        // types are left out.
        val unreadMsg = DBUtil.getMessageBeanTable().queryBuilder()
            .where(MessageBeanDao.Properties.Status.eq(0),
                MessageBeanDao.Properties.EventType.`in`(eventTypeList))
            //按照创建时间降序
            .orderDesc(MessageBeanDao.Properties.CreateTime).list()
        for (bean in unreadMsg) {
            messageIds.add(bean.messageId)
        }
        return messageIds
    }

    fun getLocalAllMessage(position: Int): List<MessageBean>? {
        // Delegates directly to the database helper and may return null.
        return DbMessageHelper.getInstance().getAllMessage(position)
    }
}

/*
 * Sets out the view, presenter and model roles of the message center, with most methods keyed by
 * an integer position. The presenter asks for one position's list. The model either reads stored
 * messages through a MessageListCallback or fetches remote ones through an API listener, and can
 * write lists back to the store. The view receives lists, red-dot counts, follow results,
 * single-item status updates and navigation requests.
 */
package com.xh.fellowstu.message.contract

import com.xh.android.base.BaseView
import com.xh.common.databaseapi.table.MessageBean
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.fellowstu.message.model.MessageListCallback

interface MessageCenterContract {
    interface View : BaseView {
        /**
         * 绑定消息列表
         */
        fun bindMessageList(position: Int, localDataList: List<MessageBean?>?)

        /**
         * 跳转到用户主页
         */
        fun startUserHomePage(position: Int, messageBean: MessageBean?)

        /**
         * 跳转到详情页面
         */
        fun nextDetailPage(position: Int, messageBean: MessageBean?)

        /**
         * 更新红点数量
         */
        fun notifyRedNumber(position: Int)

        /**
         * 关注或取消关注成功
         */
        fun onFollowOrUnfollowSuccess(position: Int)

        /**
         * 更新单条消息的状态
         */
        fun updateSingleStatus(position: Int, messageBean: MessageBean?)
    }

    interface Presenter {
        /**
         * 获取消息中心列表
         */
        fun getAllMessageList(position: Int)
    }

    /**
     * getAllMessage reports through MessageListCallback, which still delivers the list on error,
     * while getAllMessageList reports through an API listener.
     */
    interface Model {
        /**
         * 获取消息中心列表
         */
        fun getAllMessage(position: Int, listener: MessageListCallback)

        /**
         * 获取消息中心数据列表
         */
        fun getAllMessageList(abstractOnApiListener: AbstractOnApiListener<List<MessageBean?>?>)

        /**
         * 更新消息列表
         */
        fun updateMessage(messageBeanList: List<MessageBean?>)
    }
}

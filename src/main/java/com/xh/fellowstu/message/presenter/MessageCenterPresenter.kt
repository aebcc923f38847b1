/*
 * Runs a message-center screen. It fetches all messages, then reloads each tab's list on a
 * background thread and passes the results to the view. It marks messages as read through
 * observables from MessageHelper, and it follows or unfollows a message sender. After a follow
 * change it writes the new focus flag into the list it was given and saves that list through the
 * model. isRequest stops full fetches from overlapping, and the synchronized list of positions
 * stops a second load of a position while one is still running.
 */
package com.xh.fellowstu.message.presenter

import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseRxPresenter
import com.xh.common.databaseapi.table.MessageBean
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.fellowstu.constant.MessageHelper
import com.xh.fellowstu.message.contract.MessageCenterContract
import com.xh.fellowstu.message.model.MessageCenterModel
import com.xh.fellowstu.message.model.MessageListCallback
import com.xh.fellowstu.mine.model.UserFollowModel
import io.reactivex.functions.Consumer
import java.util.Collections

class MessageCenterPresenter  : BaseRxPresenter<MessageCenterContract.View>(),
    MessageCenterContract.Presenter {

    val model: MessageCenterContract.Model = MessageCenterModel()
    private val followModel: UserFollowModel
    // 正在加载的下标，避免重复请求
    private val list: MutableList<Int>
    /**
     * Guards only getAllMessageList and is cleared in both of its callbacks.
     */
    private var isRequest: Boolean = false

    init {
        followModel = UserFollowModel()
        // Synchronized because positions are added by the caller and removed in model callbacks,
        // which may run on other threads.
        list = Collections.synchronizedList(ArrayList())
    }

    /**
     * @param position 点击下标
     */
    override fun getAllMessageList(position: Int) {
        // While a fetch is running, the view still receives bindMessageList with a null list for
        // this position instead of silence.
        if (isRequest) {
            mView?.showToast("正在进行网络请求")
            mView?.bindMessageList(position, null)
            return
        }
        isRequest = true
        model.getAllMessageList(object : AbstractOnApiListener<List<MessageBean?>?>() {
            override fun onSuccess(data: List<MessageBean?>?) {
                isRequest = false
                mView?.notifyRedNumber(position)
                // A position of -1 reloads all three lists, so -1 leads to bindMessageList(0),
                // then (1), then (2).
                if (position == -1) {
                    bindMessageList(0)
                    bindMessageList(1)
                    bindMessageList(2)
                } else {
                    bindMessageList(position)
                }
            }

            // On failure the lists are still reloaded, from whatever the model returns, before the
            // error is shown.
            override fun onError(bean: RequestFailBean) {
                isRequest = false
                if (position == -1) {
                    bindMessageList(0)
                    bindMessageList(1)
                    bindMessageList(2)
                } else {
                    bindMessageList(position)
                }
                mView?.httpFailed(bean)
            }
        })
    }

    /**
     * 点击列表
     */
    fun clickUnReadMessage(position: Int, messageBean: MessageBean?) {
        val clickUnReadMessageObservable =
            MessageHelper.clickUnReadMessage(position, messageBean)
        autoRequestNoLoading(clickUnReadMessageObservable, Consumer { integer ->
            mView?.notifyRedNumber(position)
            // Result 1 skips rebinding the list and result 2 skips opening the detail page; any
            // other value does both. So 1 only opens the detail page and 2 only rebinds.
            if (integer != 1) {
                val list = MessageHelper.getLocalAllMessage(position)
                mView?.bindMessageList(position, list)
            }
            if (integer != 2) {
                mView?.nextDetailPage(position, messageBean)
            }
        })
    }

    /**
     * 获取点击下标的未读数量
     */
    fun getUnReadMsgList(position: Int): Int {
        val list = MessageHelper.getUnReadMsgList(position)
        // Both a null list and an empty list give 0.
        return if (list == null || list.isEmpty()) 0 else list.size
    }

    fun bindMessageList(position: Int) {
        // A position that is already loading is ignored until one of the callbacks removes it.
        if (-1 != list.indexOf(position)) {
            return
        }
        list.add(position)
        // A raw Thread keeps the model query off the calling thread; the view callbacks run on
        // whatever thread the model uses.
        Thread {
            model.getAllMessage(position, object : MessageListCallback {
                override fun onSuccess(messageList: List<MessageBean?>) {
                    list.remove(position)
                    mView?.bindMessageList(position, messageList)
                }

                override fun onError(messageList: List<MessageBean?>, failBean: RequestFailBean?) {
                    list.remove(position)
                    mView?.httpFailed(failBean)
                    mView?.bindMessageList(position, messageList)
                }

            })
        }.start()
    }


    /**
     * 关注用户
     */
    fun follow(position: Int, messageBean: MessageBean?, list: List<MessageBean>?) {
        // The message is marked read before the argument checks, so this happens even when the
        // method then returns early.
        clickReadMsg(position, messageBean)
        if (messageBean == null || list == null || list.isEmpty()) {
            return
        }
        mView?.showProgress()
        var userId = messageBean.fromUserId
        // A missing sender id is sent as 0L.
        if (userId == null) {
            userId = 0L
        }
        followModel.follow(userId, object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String) {
                mView?.hideProgress()
                modifyMessageListFollowStatus(true, messageBean, list)

                mView?.onFollowOrUnfollowSuccess(position)
            }

            override fun onError(bean: RequestFailBean) {
                mView?.hideProgress()
                mView?.httpFailed(bean)
            }
        })
    }

    /**
     * 更新数据库消息列表关注状态
     */
    private fun modifyMessageListFollowStatus(
        isFollowing: Boolean,
        messageBean: MessageBean,
        list: List<MessageBean>
    ) {
        for (bean in list) {
            // Every message from the same sender gets the flag, not only the clicked one, and then
            // the whole list is saved.
            if (messageBean.fromUserId == bean.getFromUserId()) {
                bean.setFocus(isFollowing)
            }
        }
        model.updateMessage(list)
    }

    /**
     * 取消关注用户
     */
    fun unfollow(position: Int, messageBean: MessageBean?, list: List<MessageBean>?) {
        // Mirrors follow, but sets the focus flag to false on success.
        clickReadMsg(position, messageBean)
        if (messageBean == null || list == null || list.isEmpty()) {
            return
        }
        mView?.showProgress()
        var userId = messageBean.fromUserId
        if (userId == null) {
            userId = 0L
        }
        followModel.unfollow(userId, object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String) {
                mView?.hideProgress()
                modifyMessageListFollowStatus(false, messageBean, list)
                mView?.onFollowOrUnfollowSuccess(position)
            }

            override fun onError(bean: RequestFailBean) {
                mView?.hideProgress()
                mView?.httpFailed(bean)
            }
        })
    }

    private fun clickReadMsg(position: Int, messageBean: MessageBean?) {
        val observable = MessageHelper.clickUnReadMessage(position, messageBean)
        autoRequestNoLoading(observable, Consumer { integer ->
            if (integer != 1) {
                mView?.updateSingleStatus(position, messageBean)
            }
        })
    }

    /**
     * 进入用户个人主页
     */
    fun startUserHomePage(position: Int, messageBean: MessageBean?) {
        // Marking as read is asynchronous, so navigation starts without waiting for it.
        clickReadMsg(position, messageBean)
        mView?.startUserHomePage(position, messageBean)
    }
}

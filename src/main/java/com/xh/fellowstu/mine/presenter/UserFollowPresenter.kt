/*
 * Shows a paged list of either the users someone follows or their followers, picked by the
 * bundle's PARAMS_IS_FOLLOWING flag, for the bundle's user id. After construction, init must be
 * called to set the title and empty text and tell the model which list to load. onRefresh then
 * fetches a page and keeps the total count for the title. follow and unfollow flip one row, adjust
 * the count on the viewer's own following list, rebuild the title and broadcast a FollowEvent.
 */
package com.xh.fellowstu.mine.presenter

import android.os.Bundle
import com.xh.android.bean.RequestFailBean
import com.xh.android.refresh.presenter.BaseRefreshListPresenter
import com.xh.common.bean.Follower
import com.xh.common.bean.UserFollowResponse
import com.xh.common.event.FollowEvent
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.utils.EventBusUtil
import com.xh.fellowstu.mine.model.IUserFollowModel
import com.xh.fellowstu.mine.model.UserFollowModel
import com.xh.fellowstu.mine.ui.IUserFollowView

class UserFollowPresenter(argBundle: Bundle?): BaseRefreshListPresenter<IUserFollowView>() {

    private val mModel: IUserFollowModel
    private val userId: Long?
    private var count: Int? = null
    private val isFollowing: Boolean

    init {
        mModel = UserFollowModel()
        // Bundle.getLong returns 0 when the key is missing, so a bundle without UserId gives 0
        // rather than null.
        userId = if(argBundle != null) {
            argBundle.getLong("UserId")
        } else {
            null
        }

        // With no bundle at all, the screen defaults to the following list.
        isFollowing = if(argBundle != null) {
            argBundle.getBoolean("PARAMS_IS_FOLLOWING")
        } else {
            true
        }
    }

    fun init() {
        setTitleText()
        setEmptyViewText()
        mModel.setFollowing(isFollowing)
    }

    private fun setEmptyViewText() {
        val myId = mModel.myUserId
        // The Ta wording is used unless the id is known and equals the viewer's own id.
        val emptyText = if(userId == null || myId != userId) {
            if(isFollowing) "Ta还没有关注任何人" else "暂时没人关注Ta"
        } else {
            if(isFollowing) "我还没有关注任何人" else "暂时没人关注我"
        }
        mView?.setEmptyViewText(emptyText)
    }

    private fun setTitleText() {
        val myId = mModel.myUserId
        val who = if(userId == null || myId != userId) {
            "Ta的"
        } else {
            "我的"
        }

        // With count 12 this gives the suffix （12人）; with no count yet it is empty.
        val countText = count?.run {
            "（${count}人）"
        } ?: ""

        val text = if(isFollowing) {
            "${who}关注$countText"
        } else {
            "关注$who$countText"
        }

        mView?.setTitleText(text)
    }

    override fun onRefresh(pageIndex: Int) {
        // Without a user id the refresh stops after the toast, and refreshComplete is not called.
        if(userId == null) {
            mView?.showToast("未获取到用户id")
            return
        }
        mModel.getFollowList(pageIndex, userId, object : AbstractOnApiListener<UserFollowResponse>() {
            override fun onSuccess(data: UserFollowResponse) {
                count = data.count
                setTitleText()
                mView?.refreshComplete(data.studentFocusList)
            }

            override fun onError(bean: RequestFailBean?) {
                mView?.refreshComplete(ArrayList())
                mView?.httpFailed(bean)
            }
        })
    }

    fun follow(follower: Follower) {
        mView?.showProgress()
        mModel.follow(follower.userId, object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String?) {
                mView?.hideProgress()
                follower.following = true
                // The count changes only on the viewer's own following list; following someone
                // from another user's list or a follower list leaves the shown number alone. A
                // null count stays null.
                if (isFollowing && userId == mModel.myUserId) count = count?.run { this + 1 }
                setTitleText()
                EventBusUtil.send(
                        FollowEvent(follower.userId, true, FollowEvent.FROM_FOLLOW_LIST)
                )
                mView?.onFollowOrUnfollowSuccess()
            }

            override fun onError(bean: RequestFailBean?) {
                mView?.hideProgress()
                mView?.httpFailed(bean)
            }
        })
    }

    fun unfollow(follower: Follower) {
        mView?.showProgress()
        mModel.unfollow(follower.userId, object : AbstractOnApiListener<String>() {
            override fun onSuccess(data: String?) {
                mView?.hideProgress()
                follower.following = false
                if (isFollowing && userId == mModel.myUserId) count = count?.run { this - 1 }
                setTitleText()
                EventBusUtil.send(
                        FollowEvent(follower.userId, false, FollowEvent.FROM_FOLLOW_LIST)
                )
                mView?.onFollowOrUnfollowSuccess()
            }

            override fun onError(bean: RequestFailBean?) {
                mView?.hideProgress()
                mView?.httpFailed(bean)
            }
        })
    }
}

/*
 * Loads follow lists page by page and marks each entry's following flag. The flag comes from a set
 * of ids that the current user follows, fetched on page one. Later pages reuse that set. For the
 * user's own following list every entry is marked true with no id fetch.
 */
package com.xh.fellowstu.mine.model

import com.xh.android.bean.RequestFailBean
import com.xh.common.bean.UserFollowResponse
import com.xh.common.bean.UserFollowingIdBean
import com.xh.common.helper.MyFocusHelper
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.MineApi
import com.xh.common.networkapi.MineApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener

class UserFollowModel : IUserFollowModel {
    private val netApi: MineApi = MineApiImpl
    /**
     * Chooses which list requestUserFollowList returns; set it before getFollowList, since it also
     * changes how rows are marked.
     */
    private var following = true
    /**
     * Filled only on a page-one load; if loading begins at page 2 the set is empty and every row
     * is marked false.
     */
    private val followingIdSet: MutableSet<Long> by lazy { mutableSetOf() }
    
    override fun setFollowing(isFollowing: Boolean) {
        this.following = isFollowing
    }
    
    override val myUserId: Long
        get() = MmkvUtils.getUserInfo()?.userId ?: 0L
    
    override fun getFollowList(pageIndex: Int, userId: Long, listener: AbstractOnApiListener<UserFollowResponse>) {
        // E.g. following=true and userId equal to myUserId: every row is followed by definition,
        // so no id fetch is needed.
        val canSimplifyRequest = following && userId == myUserId
        if (pageIndex == 1 && !canSimplifyRequest) {
            //首页且不是我自己的关注列表时，先刷新我的关注ID列表，用于标记关注状态
            getMyFollowingIdList(pageIndex, userId, listener)
        } else {
            getRemoteFollowList(pageIndex, userId, listener)
        }
    }
    
    /**
     * Chains two requests; if the id fetch fails, the listener gets that error and the follow list
     * is not requested.
     */
    fun getMyFollowingIdList(pageIndex: Int, userId: Long, listener: AbstractOnApiListener<UserFollowResponse>) {
        netApi.getMyFollowingIdList(myUserId, object : AbstractOnApiListener<UserFollowingIdBean>() {
            override fun onSuccess(data: UserFollowingIdBean) {
                MyFocusHelper.saveMyFocusIds(data.studentIdList)
                // Clear first, so ids the user no longer follows are dropped rather than kept from
                // an earlier load.
                followingIdSet.run {
                    clear()
                    addAll(data.studentIdList)
                }
                getRemoteFollowList(pageIndex, userId, listener)
            }
            
            override fun onError(bean: RequestFailBean) {
                listener.onError(bean)
            }
        })
    }
    
    private fun getRemoteFollowList(pageIndex: Int, userId: Long, listener: AbstractOnApiListener<UserFollowResponse>) {
        netApi.requestUserFollowList(following, pageIndex, userId, object : AbstractOnApiListener<UserFollowResponse>() {
            override fun onSuccess(data: UserFollowResponse) {
                // Overwrites any following value from the server: e.g. when viewing another user's
                // list, a row whose userId is in followingIdSet becomes true, and every other row
                // false.
                data.studentFocusList = data.studentFocusList.map { info ->
                    info.following = when {
                        following && userId == myUserId -> true
                        followingIdSet.contains(info.userId) -> true
                        else -> false
                    }
                    info
                }
                listener.onSuccess(data)
            }
            
            override fun onError(bean: RequestFailBean) {
                listener.onError(bean)
            }
        })
    }
    override fun follow(
        followUserId: Long,
        listener: AbstractOnApiListener<String>
    ) {
        // Passes the listener straight to the API; the id set is not updated here.
        return netApi.followRequest(followUserId, listener)
    }
    
    override fun unfollow(
        unfollowUserId: Long,
        listener: AbstractOnApiListener<String>
    ) {
        // Likewise, the id set keeps the unfollowed id until the next page-one load.
        return netApi.unfollowRequest(unfollowUserId, listener)
    }
}

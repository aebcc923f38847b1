/*
 * Declares what a follow-list model offers: paging a user's follow list, following and unfollowing
 * by id, and a mode flag for loading. Results arrive through AbstractOnApiListener callbacks.
 */
package com.xh.fellowstu.mine.model

import com.xh.common.bean.UserFollowResponse
import com.xh.common.networkapi.listener.AbstractOnApiListener

interface IUserFollowModel {
    val myUserId: Long
    
    fun setFollowing(isFollowing: Boolean)
    
    fun getFollowList(
        pageIndex: Int,
        userId: Long,
        listener: AbstractOnApiListener<UserFollowResponse>
    )
    
    fun follow(
        followUserId: Long,
        listener: AbstractOnApiListener<String>
    )
    
    fun unfollow(
        unfollowUserId: Long,
        listener: AbstractOnApiListener<String>
    )
}

/*
 * Carries a list of Follower entries with a count that defaults to zero.
 */
package com.xh.common.bean

data class UserFollowResponse(
        var studentFocusList: List<Follower>,
        var count: Int = 0
)

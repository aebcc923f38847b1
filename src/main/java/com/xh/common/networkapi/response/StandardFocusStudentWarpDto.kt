/*
 * Wraps a raw entry, copying its userId into a User and its focusStatus into a mutable focus flag
 * that can change later.
 */
package com.xh.common.networkapi.response

import com.xh.common.bean.User

data class StandardFocusStudentWarpDto(
    val srcData: StandardFocusStudentDto,
    val userId: Long? = srcData.userId,
    val user: User = User(
        userId = userId,
    ),
    var focus: Boolean = srcData.focusStatus,
) {

    /**
     * Hides the button for oneself, another area, or followed; e.g. other id, same area,
     * unfollowed gives false.
     */
    fun isHideFocusBnt(selfUid: Long): Boolean {
        // 该用户与探索者为同一人 或 不是同一地区 或 已经关注了
        return (userId != null && selfUid == userId) || !srcData.sameArea || isFocus()
    }

    fun isFocus(): Boolean {
        return focus
    }
}

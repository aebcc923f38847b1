/*
 * Holds one listed user's profile fields and relationship flags.
 */
package com.xh.common.bean

data class Follower(
    val headUrl: String?,
    val schoolId: Int,
    val schoolName: String,
    val sex: Int,
    val userId: Long,
    val userName: String,
    var following: Boolean,
    var teacher: Boolean = false,
    val sameArea: Boolean = false  //是否为同区域
) {

    /**
     * False for one's own userId; otherwise true when following or sameArea.
     */
    fun isShowFocusBnt(selfUid: Long): Boolean {
        return selfUid != userId && (following || sameArea)
    }

}

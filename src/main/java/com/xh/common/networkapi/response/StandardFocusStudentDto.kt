/*
 * Raw student entry; absent flags default to false.
 */
package com.xh.common.networkapi.response

data class StandardFocusStudentDto(
    val userId: Long? = null,

    // 是否关注该用户
    val focusStatus:Boolean = false,
    // 是否与该用户同一地区
    val sameArea:Boolean = false,
)

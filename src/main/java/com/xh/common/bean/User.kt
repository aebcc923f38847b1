/*
 * Carries one user's profile as a data class; userId alone is read-only, and schoolId, teacher and
 * sex are never null.
 */
package com.xh.common.bean

data class User(
        var grade: Int? = null,
        var headUrl: String? = null,
        val userId: Long? = null,
        var userName: String? = null,
        var schoolId: Int = 0,
        var schoolName: String = "",
        var degree: Int? = 1,
        var teacher: Boolean = false,
        var sex: Int = 0
)

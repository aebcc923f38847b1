/*
 * Wraps a recommended dynamic with follow and same-city flags, and reads its user and release ids
 * with fallbacks when the nested bean is missing.
 */
package com.xh.common.networkapi.response

import com.xh.common.databaseapi.table.DynamicBean

data class DynamicRecommendationReleaseInfo(
    var focus: Boolean = false, // 是否关注
    val sameArea: Boolean = false, //是否是同城推荐
    val recommendReleaseDto: DynamicBean? = null, // 动态信息
) {
    fun getUserId(): Long {
        // Falls back to 0 when the bean or its user is null.
        return recommendReleaseDto?.user?.userId ?: 0;
    }

    fun getReleaseId(): String {
        return recommendReleaseDto?.releaseId ?: "";
    }

    /**
     * Reports sameArea, not focus.
     */
    fun isHandleFocus(): Boolean {
        return sameArea;
    }
}

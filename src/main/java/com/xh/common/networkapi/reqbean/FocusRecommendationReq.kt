/*
 * Request holding an optional user id list that defaults to null, plus two integer type constants.
 */
package com.xh.common.networkapi.reqbean

/**
 * @Description 注册/关注推荐
 */
data class FocusRecommendationReq(
    val userRecommendList : List<Long>? = null
){
    companion object {
        const val TYPE_HOME = 1
        const val TYPE_CHANGE = 2
    }
}

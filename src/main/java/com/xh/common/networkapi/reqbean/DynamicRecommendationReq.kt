package com.xh.common.networkapi.reqbean

/**
 * @Description 动态推荐用户列表
 */
data class DynamicRecommendationReq(
    val userId:Long,
    val releaseId:String?,
    val pageSize :Int = 10
)

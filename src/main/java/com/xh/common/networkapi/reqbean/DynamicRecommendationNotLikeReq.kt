package com.xh.common.networkapi.reqbean

/**
 * 动态不感兴趣参数
 */
data class DynamicRecommendationNotLikeReq(
    val releaseId: String?
)

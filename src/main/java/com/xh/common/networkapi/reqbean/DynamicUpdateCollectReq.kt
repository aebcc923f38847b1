package com.xh.common.networkapi.reqbean

/**
 * @Description 更新收藏
 */
data class DynamicUpdateCollectReq(
    val releaseFavorite:Boolean
)

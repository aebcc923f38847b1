package com.xh.common.networkapi.reqbean

/**
 * 朋友圈操作参数
 *
 * @property status 朋友圈操作状态
 */
data class DynamicPrivateReleaseReq(
    val status: Int = 1,
)

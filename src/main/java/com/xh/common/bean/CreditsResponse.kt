package com.xh.common.bean

/**
 * 月度积分：totalIntegral 当月积分合计
 */
data class CreditsResponse(
    val totalIntegral: Int,
    val integralInfoList: List<CreditsRecord>?
)

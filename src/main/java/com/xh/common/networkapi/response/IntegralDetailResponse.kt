package com.xh.common.networkapi.response

/**
 * 积分明细返回
 */
data class IntegralDetailResponse(
    var examineInfoDto: ExamineInfoDto?,
)

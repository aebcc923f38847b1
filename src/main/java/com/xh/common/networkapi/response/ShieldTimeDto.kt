package com.xh.common.networkapi.response

/**
 * 屏蔽时段，时间格式 HH:mm
 */
data class ShieldTimeDto(
    val startTime: String?,
    val endTime: String?
)

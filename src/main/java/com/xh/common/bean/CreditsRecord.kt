package com.xh.common.bean

/**
 * 积分记录：type 记录类型，integral 积分变化，showContent 展示内容
 */
data class CreditsRecord(
    val id: String?,
    val releaseId: String?,
    val type: Int,
    val integral: Int,
    val showContent: String?,
    val createTime: Long?
)

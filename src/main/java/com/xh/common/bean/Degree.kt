package com.xh.common.bean

/**
 * 等级：升级规则及该等级具备的功能
 */
data class Degree(
    val degree: Int?,
    val rule: Rule?,
    val powers: List<Power>?
)

package com.xh.common.bean

/**
 * 等级功能
 */
data class DegreeFunction(
    //功能标识
    val functionCode: String?,
    //功能名称
    val functionName: String?,
    //排序
    val sort: Int?
)

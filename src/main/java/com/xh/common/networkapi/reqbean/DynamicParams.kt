package com.xh.common.networkapi.reqbean

/**
 * Values are not validated here; pageNo and updateTime pass through as given.
 */
data class DynamicParams(
    val libraryThemeId: String,//题库题目ID
    val grade: Int,//年级
    val updateTime: Long,//更新时间
    val pageNo: Int//分页下标
)

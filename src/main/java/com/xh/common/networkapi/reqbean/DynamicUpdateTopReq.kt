package com.xh.common.networkapi.reqbean

/**
 * @Description 更新动态置顶状态
 */
data class DynamicUpdateTopReq(
    var scope: List<Int>,
    val themeId:String,
    val libraryThemeId: String
)

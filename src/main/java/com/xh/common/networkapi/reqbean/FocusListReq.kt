package com.xh.common.networkapi.reqbean

/**
 * 我的关注接口请求参数
 *
 * @param userFocusList 我关注用户id列表集合
 * @param page          页数
 * @param pageSize      每页数量
 */
data class FocusListReq(
    val page: Int = 1,
    val pageSize: Int = 10,
    val userFocusList: List<Long> = arrayListOf()
)

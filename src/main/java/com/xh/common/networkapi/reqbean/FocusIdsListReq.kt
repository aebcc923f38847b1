package com.xh.common.networkapi.reqbean

/**
 * 我的关注  传入关注id查询关注列表
 *
 */
data class FocusIdsListReq(
    val page: Int = 1,
    val pageSize: Int = Int.MAX_VALUE,
    val userFocusList: List<Long> = arrayListOf()
)

/*
 * Carries paging values, which default to page 1 with 10 items per page when omitted.
 */
package com.xh.common.bean

data class DraftsListReq(
    val pageNo: Int = 1,
    val pageSize: Int = 10
)

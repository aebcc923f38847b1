/*
 * Page request for a releaseId and standardId, with pageSize defaulting to 20.
 */
package com.xh.common.networkapi.reqbean

data class DynamicCommentStandardDetailReq(
    val releaseId: String,
    val standardId: Int,
    val pageNo: Int,
    val pageSize: Int = 20,
)

/*
 * Request body pairing a release id with a boolean top-comment flag.
 */
package com.xh.common.networkapi.reqbean

data class DynamicCommentUpdateTopReq(
    val commentTop: Boolean,
    val releaseId: String,
)

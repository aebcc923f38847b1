/*
 * Data class holding one releaseOpenComment flag, which has no default.
 */
package com.xh.common.networkapi.reqbean

data class DynamicCommentUpdateOpenReq(
    val releaseOpenComment: Boolean,
)

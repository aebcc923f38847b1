/*
 * Pairs a commentId with a commentGood flag, both fixed at construction.
 */
package com.xh.common.networkapi.reqbean

data class DynamicCommentGoodReq(
    val commentGood: Boolean,
    val commentId: String
){
}

/*
 * Asks for one page of a comment's details, with pageNo counting from 1.
 */
package com.xh.common.networkapi.bean

data class CommentDetailReq(
    val commentId: String,
    val updateTime: Long,
    //1开始
    var pageNo: Int)

package com.xh.common.networkapi.response

/**
 * 消息跳转相关页面判断
 */
data class MessageCheckJumpResponse(
    //跳转类型
    val requestType: Int,
)

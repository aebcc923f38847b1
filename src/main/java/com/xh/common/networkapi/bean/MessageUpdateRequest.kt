/*
 * Carries message ids and an Int type, defaulting to an empty list and zero.
 */
package com.xh.common.networkapi.bean

class MessageUpdateRequest(

    var messageIdList : List<String> = ArrayList(),//消息id集合
    var type : Int = 0 // 类型(1.点赞,2.评论)
)

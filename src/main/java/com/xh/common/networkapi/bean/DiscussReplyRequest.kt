package com.xh.common.networkapi.bean

import com.xh.common.databaseapi.table.Content

/**
 * Every field has a default, so callers set only what a given reply needs; content stays null
 * until assigned.
 */
data class DiscussReplyRequest(

    var ascriptionType: Int = 0,//发表类型:1.动态发表 2.点点发表 3.风采发表 4.问答发表
    var commentId: String = "",//评论id 一级评论时本字段为0
    var content: Content? = null,  // 回复数据结构json 参考回复结构
    var highestCommentId: String = "",//顶级id
    var localId: String = "",//本地生成的唯一id
    var releaseId: String = "",//回复的动态id
    var releaseUserId: Long = 0,//被回复评论的用户id
    var toUserId: Long = 0,//被回复者的id
    var toUserName: String = ""//被回复者的名称

)

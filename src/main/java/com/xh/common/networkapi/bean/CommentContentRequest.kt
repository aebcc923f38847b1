package com.xh.common.networkapi.bean

import com.xh.common.databaseapi.table.Content

/**
 * 评论或回复相关参数
 */
class CommentContentRequest(
    /*
     *发布到 详情-帖子 ascriptionType帖子 2 ,任务 3 (发布任务的评论),题库 4(回答题目的评论),问答回复帖子回答问题,2801问答 4,1101 作者 帖子 主页回复,2800 精选 3
     * */
    var ascriptionType: Int = 0,
    var releaseId: String = "",
    var content: Content? = null,
    var localId: String? = null,
    var releaseUserId: Long? = 0 //接收回复人的id
)

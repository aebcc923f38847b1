package com.xh.common.networkapi.bean

/**
 * Defaults of 0 and an empty id match no listed action or type, so set all three fields.
 */
class PraiseRequest {

    var type: Int = 0//: 1.点赞 2.取消点赞
    var ascriptionId: String = ""//: 发表id
    var ascriptionType: Int = 0//: 发表类型: 1.动态 2.点点 3.风采 评论点赞4.评论
}

/*
 * Carries one notice's detail; praiseCount and commentCount are var, so callers can change them in
 * place.
 */
package com.xh.common.networkapi.response

import com.xh.common.bean.User

/**
 * contentImg is null when content or its image list is null or empty; otherwise it is the first
 * entry's img.
 */
data class NoticeDetailBean(
    val releaseId: String? = null,
    var praiseCount: Int = 0,
    var commentCount: Int = 0,
    val ascriptionType: Int =0,
    val user: User? = null,
    val updateTime: Long = 0L,
    val publishTime: Long = 0L,
    val createTime: Long = 0L,
    val content: ContentDto? = null,
    // 标题
    val title: String? = "",
){
    // 内容中第一张图片
    val contentImg: String?
        get() = content?.imgList?.firstOrNull()?.img
}

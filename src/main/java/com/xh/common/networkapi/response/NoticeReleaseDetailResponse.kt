/*
 * Bundles one notice's detail and praise status with a page of comments and its element and page
 * counts.
 */
package com.xh.common.networkapi.response

import com.xh.common.databaseapi.table.CommentBean

/**
 * A plain class, so equality is by reference.
 */
class NoticeReleaseDetailResponse(
    // 评论  分页
    val commentInfoListDtoList: List<CommentBean>? =null,
    val elementsCount: Long = 0L,
    val pageCount: Int = 0,
    // 详情
    val releaseListResponse: NoticeDetailBean? = null,
    // 状态
    val releasePraiseStatusResponse: NoticePraiseStatusResponse? = null
)

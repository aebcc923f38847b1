/*
 * Holds one page of comment beans plus the total element and page counts.
 */
package com.xh.common.networkapi.bean

import com.xh.common.databaseapi.table.CommentBean

class CommentDetailResponse(
    var discussDetailDto: List<CommentBean> = arrayListOf(),
    var elementsCount: Long = 0L,
    var pageCount: Int = 0
)

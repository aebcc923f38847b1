/*
 * Holds a notice's visit count, praise and standard status, and whether comments are open.
 */
package com.xh.common.networkapi.response

import com.xh.common.networkapi.bean.StandardListDto

/**
 * visitCount, praiseStatus and standardStatus are var and can be changed after construction.
 */
data class NoticePraiseStatusResponse(
    var visitCount: Int = 0,
    // 开启评论  true开启  false关闭
    val openComment: Boolean = false,
    var praiseStatus: Int = 0,
    var standardStatus: Boolean = false,
    val standardList: StandardListDto? = null,
)

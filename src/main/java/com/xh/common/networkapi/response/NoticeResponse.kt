/*
 * Wraps the notice bulletin list, which is null by default.
 */
package com.xh.common.networkapi.response

data class NoticeResponse(
    val bulletinList: List<NoticeBean>? = null
)

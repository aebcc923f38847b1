/*
 * Holds a bulletin item; a null title is shown as empty text.
 */
package com.xh.common.networkapi.response

/**
 * 公告列表item
 */
data class NoticeBean(
    val bulletinId: String? = null,//公告id
    val bulletinTitle: String? = null,//公告标题
) {
    fun getShowText(): String {
        return bulletinTitle ?: ""
    }
}

/*
 * Request fields for one notice's detail, plus a page number.
 */
package com.xh.common.networkapi.reqbean

data class NoticeDetailReq(
        val bulletinId: String, //公告主键ID
        val updateTime: Long, //公告更新时间
        var pageNo: Int,
)

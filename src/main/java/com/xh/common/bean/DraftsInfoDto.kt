/*
 * Describes one draft record; every field may be null and defaults to null when omitted.
 */
package com.xh.common.bean

data class DraftsInfoDto(
    val id: String? = null,
    val studentId: Long? = null,
    val picUrl: String? = null,
    val data: String? = null,
    val lastModifiedDate: Long? = null //时间戳
)

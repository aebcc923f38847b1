/*
 * Carries the id of a pinned release and its pin update time, both nullable.
 */
package com.xh.common.networkapi.response

class ReleaseTopDto(
    val releaseId: String?,  //置顶的releaseId
    val releaseTopUpdateTime: Long?,
)

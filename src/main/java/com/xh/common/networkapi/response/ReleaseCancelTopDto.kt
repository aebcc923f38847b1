/*
 * Carries the id of a release whose pinning was cancelled, with its update time.
 */
package com.xh.common.networkapi.response

class ReleaseCancelTopDto(
    val releaseId: String?,  //取消置顶的id
    val releaseTopUpdateTime: Long?,
)

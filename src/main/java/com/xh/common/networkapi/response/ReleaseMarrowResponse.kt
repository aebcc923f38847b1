/*
 * Pairs a release id with its marrow update time, defaulting to null and zero.
 */
package com.xh.common.networkapi.response

data class ReleaseMarrowResponse(
    var releaseId: String ?= null,
    var releaseMarrowUpdateTime: Long = 0L
)

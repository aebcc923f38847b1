/*
 * Check request; type and releaseId default to null, so either may be omitted.
 */
package com.xh.common.networkapi.reqbean

data class DynamicIssueCheckReq(
    val type: Int? = null,
    val releaseId: String? = null
)

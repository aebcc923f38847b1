/*
 * Pairs a release id with its open-comment update time; both default to null.
 */
package com.xh.common.networkapi.response

class ReleaseOpenCommentResponse(
    val releaseId: String? = null,
    val releaseOpenCommentUpdateTime: Long? = null
)

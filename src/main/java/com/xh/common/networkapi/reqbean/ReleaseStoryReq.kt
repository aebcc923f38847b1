/*
 * Holds a local id, a release id and story content together in one immutable request value.
 */
package com.xh.common.networkapi.reqbean

data class ReleaseStoryReq(
    val localId: String,
    val releaseId: String,
    val content: ReleaseStoryContent,
)

/*
 * Wraps an optional list of draft records, which is null unless a list is supplied.
 */
package com.xh.common.bean

data class DraftsResponse(
    val draftsInfo: List<DraftsInfoDto>? = null
)

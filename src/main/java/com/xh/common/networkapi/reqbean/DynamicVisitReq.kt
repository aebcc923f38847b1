/*
 * Request body holding one release id, which must not be null.
 */
package com.xh.common.networkapi.reqbean

data class DynamicVisitReq(
    val releaseId:String
)

/*
 * Paging query keyed by lastTime, with pageSize defaulting to 10 and mutable essenceFlag to 0.
 */
package com.xh.common.networkapi.reqbean

data class DynamicCollectReq(
    val lastTime: Long,
    val pageSize: Int = 10,
    var essenceFlag: Int = 0,
)

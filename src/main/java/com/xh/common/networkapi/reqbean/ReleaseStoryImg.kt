/*
 * One story image string, with an order value that defaults to zero.
 */
package com.xh.common.networkapi.reqbean

data class ReleaseStoryImg(
        var img: String,
        val order: Int=0
)

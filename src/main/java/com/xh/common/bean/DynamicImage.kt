/*
 * Holds an image string and an integer order; both may be null and neither has a default.
 */
package com.xh.common.bean

data class DynamicImage(
    val img: String?,
    val order: Int?
)

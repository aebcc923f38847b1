/*
 * Pairs text with a list of images; both may be null but must be passed explicitly, since neither
 * has a default.
 */
package com.xh.common.bean

data class DynamicContent(
    val words: String?,
    val imgList: List<DynamicImage>?
)

/*
 * Holds story text and its images; either part may be null.
 */
package com.xh.common.bean

data class StoryContent(
    val words: String?,
    val imgList: List<StoryImage>?
)

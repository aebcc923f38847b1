/*
 * Story content: the words, plus standardId and images, both null by default.
 */
package com.xh.common.networkapi.reqbean

data class ReleaseStoryContent(
        val words: String?,
        val standardId: Long? = null,
        val imgList: List<ReleaseStoryImg>? = null
)

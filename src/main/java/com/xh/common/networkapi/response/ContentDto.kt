/*
 * Holds an image list, optional words and optional standard id; all fields have defaults, so it
 * can be built with no arguments.
 */
package com.xh.common.networkapi.response

data class ContentDto (var imgList: List<ImgList> = arrayListOf<ImgList>(), var words: String? = null, val standardId: Int? = null)

/*
 * Pairs one image address with its sort order, which defaults to 0.
 */
package com.xh.common.networkapi.response

data class ImgList(
    var img : String ? = null, //图片地址
    var order : Int ? = 0, // 图片排序
)

/*
 * Data class wrapping a mutable list of custom label strings.
 */
package com.xh.common.networkapi.reqbean

data class CustomLabelSaveReq(
    val diyLabel:MutableList<String>
){
}

/*
 * Data class holding all the labels as one labelList string.
 */
package com.xh.common.networkapi.reqbean

data class CustomLabelDeleteReq(
    val labelList:String
){
}

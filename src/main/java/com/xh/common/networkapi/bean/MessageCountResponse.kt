/*
 * Holds one mutable count that defaults to zero when not set.
 */
package com.xh.common.networkapi.bean

class MessageCountResponse(
    var count : Int = 0  //未读数量
)

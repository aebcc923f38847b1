/*
 * Mutable holder of three counts; as a plain class it compares by identity.
 */
package com.xh.common.bean

class PurviewDto(
    var goodComment : Int,
    var topComment: Int,
    var releaseCount: Int
)

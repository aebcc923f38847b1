/*
 * Single callback that reports a touch result as an isSame flag.
 */
package com.xh.imaging.call

interface ITouchBack {
    fun touchBack(isSame:Boolean)
}

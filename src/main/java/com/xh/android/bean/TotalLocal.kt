/*
 * Plain mutable bean of four Long time values, each starting at zero.
 */
package com.xh.android.bean

class TotalLocal {
    var uploadTime: Long = 0
    var useTime: Long = 0
    var timeStatistics: Long = 0
    var stopTime: Long = 0
}

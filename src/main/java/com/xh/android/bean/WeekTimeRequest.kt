/*
 * Plain mutable bean of four Long time values and one Boolean, defaulting to zero and false.
 */
package com.xh.android.bean

class WeekTimeRequest {
    var uploadTime = 0L
    var useTime = 0L
    var useLimit = false
    var editTextPageUseTime = 0L
    var editPicturePageUseTime = 0L
}

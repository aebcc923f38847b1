/*
 * Rounds sample sizes down to powers of two.
 */
package com.xh.imaging.core.util

object IMGUtils {

    /**
     * BitmapFactory只按2的幂缩小,取不大于rawSampleSize的最大2的幂
     */
    @JvmStatic
    fun inSampleSize(rawSampleSize: Int): Int {
        var size = 1
        // For example, 6 stops at 4, because 8 > 6.
        while (size * 2 <= rawSampleSize) size *= 2
        return size
    }
}

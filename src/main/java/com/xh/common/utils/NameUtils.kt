/*
 * Masks a name by keeping its first character, so "Alice" becomes "A****".
 */
package com.xh.common.utils

/**
 * Description: 名字遮罩工具
 */
object NameUtils {

    fun maskString(str: String?): String? {
        // Null and one-character input comes back unchanged.
        return if (str == null || str.length < 2)
            str
        else str.substring(0, 1) + StringBuilder().apply {
            for (i in 0 until str.length - 1) {
                append("*")
            }
        }
    }
}

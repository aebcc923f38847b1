/*
 * Returns false for null or blank input, otherwise whether the whole string matches
 * PatternsCompat.EMAIL_ADDRESS.
 */
package com.xh.common.utils

import androidx.core.util.PatternsCompat

object StringUtils {

    /**
     * 判断是否为邮箱
     */
    fun isEmail(strEmail: String?): Boolean {
        return if (strEmail.isNullOrBlank()) {
            false
        } else {
            PatternsCompat.EMAIL_ADDRESS.matcher(strEmail).matches()
        }
    }

}

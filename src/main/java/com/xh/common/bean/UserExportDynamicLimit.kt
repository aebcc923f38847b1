/*
 * Holds whether an export is allowed, plus an optional description for display.
 */
package com.xh.common.bean

data class UserExportDynamicLimit(
        var allowed: Boolean? = null,
        var description: String? = null
) {
        /**
         * Returns a fixed fallback message when description is null, empty or only whitespace.
         */
        fun getShowDescription(): String =
                if (description.isNullOrBlank()) {
                        "当日次数已满，无法导出学迹"
                } else {
                        description!!
                }
}

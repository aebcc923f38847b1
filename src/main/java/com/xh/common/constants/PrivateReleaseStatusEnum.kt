/*
 * Maps a release-visibility int to an enum, and valuesOf turns unmatched values such as 0 or 3
 * into DYNAMIC_PUBLIC.
 */
package com.xh.common.constants

/**
 * 动态发布类型：1 公开，2 私密
 */
enum class PrivateReleaseStatusEnum(val value: Int) {
    DYNAMIC_PUBLIC(1),
    DYNAMIC_PRIVATE(2);

    companion object {
        /**
         * 未知的值按公开处理
         */
        @JvmStatic
        fun valuesOf(value: Int): PrivateReleaseStatusEnum =
            values().firstOrNull { it.value == value } ?: DYNAMIC_PUBLIC
    }
}

/*
 * Integer codes for dynamic and comment deletion states, audit results, sort modes and the topic
 * detail page size; the default value in each status group is 0.
 */
package com.xh.common.constants

object DynamicConstants {
    /**
     * 动态删除状态（0(默认): 不删除，1，删除）
     */
    const val DYNAMIC_STATUS_NORMAL = 0
    const val DYNAMIC_STATUS_DELETED = 1

    /**
     * 审核状态（0(默认):待审核  1,通过，2，不通过）
     */
    const val WAITING_FOR_AUDIT = 0
    const val AUDIT_PASS = 1
    const val AUDIT_FAIL = 2

    /**
     * 评论删除状态（0(默认): 不删除，1，删除）
     */
    const val COMMENT_STATUS_NORMAL = 0
    const val COMMENT_STATUS_DELETED = 1

    // 默认话题详情页显示30条
    const val THEME_DETAIL_PAGE_SIZE = 30

    /**
     * 排序标识
     */
    const val SORT_WITH_CREAT_TIME = 0
    const val SORT_WITH_COMMENT_COUNT = 1
    const val SORT_WITH_MARROW = 2
    const val SORT_WITH_RELEASE_STORY = 3
}

/*
 * Mutable holder of a path, two flags, a level, a type and an optional draft id.
 */
package com.xh.common.databaseapi

class Bean(
    var path: String,
    var isBlack: Boolean = false,
    var isBack: Boolean,
    var level: Int,
    var type: Int = 0,
    var draftId: String? = null
)

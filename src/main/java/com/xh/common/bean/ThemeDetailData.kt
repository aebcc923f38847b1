/*
 * Bundles a page count with a nullable list of DynamicBean releases.
 */
package com.xh.common.bean

import com.xh.common.databaseapi.table.DynamicBean

data class ThemeDetailData(
    val pageCount: Int,
    val releaseList: List<DynamicBean>?
)

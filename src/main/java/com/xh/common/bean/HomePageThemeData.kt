/*
 * Pairs a theme's id and name with optional post and theme lists; all fields have defaults, and
 * the lists default to null.
 */
package com.xh.common.bean

import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.databaseapi.table.StudyThemeBean

data class HomePageThemeData(
        val themeId: String = "",
        val themeName: String = "",
        val studentReleaseDtoList: List<DynamicBean>? = null,
        val themeList: List<StudyThemeBean>? = null
)

/*
 * Declares a listener-based and a Single-returning way to fetch a user's theme list for a scope.
 */
package com.xh.common.networkapi

import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.common.networkapi.listener.AbstractOnApiListener

import io.reactivex.Single

interface ThemeApi {
    fun getThemeList(scopeId: Int, listener: AbstractOnApiListener<List<StudyThemeBean>>)

    fun getThemeListRx(scopeId: Int): Single<List<StudyThemeBean>>
}

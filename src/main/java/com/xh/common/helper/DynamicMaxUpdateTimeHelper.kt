/*
 * Records the latest update timestamp for a user's page and for a theme detail view. Each is kept
 * in its own MMKV instance under keys built from the ids. Reads return 0 when nothing is stored,
 * and clear wipes both kinds at once.
 */
package com.xh.common.helper

import com.tencent.mmkv.MMKV
import com.xh.common.mmkv.MMKVHelper
import com.xh.common.mmkv.MmkvUtils

object DynamicMaxUpdateTimeHelper {

    private const val MMAP_ID = "DYNAMIC_MAX_UPDATE"

    private val mmkv by lazy { runCatching { MMKV.mmkvWithID(MMAP_ID) }.getOrNull() }

    
    private fun getUserKey(userId: Long): String {
        return "MAX_UPDATE_PERSON_PAGE_$userId"
    }

    
    private fun getThemeKey(libraryThemeId: String, session: Int, userAreaId: String, scopeId: Int): String {
        // For example, theme "a", session 2, area "310" and scope 1 give
        // MAX_UPDATE_THEME_DETAIL_a_2_310_1. The area is part of the key, so the same theme is
        // tracked separately per area.
        return "MAX_UPDATE_THEME_DETAIL_${libraryThemeId}_${session}_${userAreaId}_$scopeId"
    }


    
    fun saveUserTime(userId: Long, time: Long) {
        saveMaxUpdateTime(getUserKey(userId), time)
    }

    
    fun getUserTime(userId: Long): Long {
        return getMaxUpdateTime(getUserKey(userId))
    }

    
    fun saveThemeTime(libraryThemeId: String, session: Int, scopeId: Int, time: Long, userAreaId: String = MmkvUtils.getUserInfo()?.areaCode ?: "") {
        saveMaxUpdateTime(getThemeKey(libraryThemeId, session, userAreaId, scopeId), time)
    }

    
    /**
     * The parameter order differs from saveThemeTime: here userAreaId comes before scopeId. So
     * callers relying on the default area must pass scopeId by name.
     */
    fun getThemeTime(libraryThemeId: String, session: Int, userAreaId: String = MmkvUtils.getUserInfo()?.areaCode ?: "", scopeId: Int): Long {
        return getMaxUpdateTime(getThemeKey(libraryThemeId, session, userAreaId, scopeId))
    }

    private fun saveMaxUpdateTime(key: String, time: Long) {
        MMKVHelper.put(key, time, mmkv)
    }

    
    fun clear() {
        MMKVHelper.clear(mmkv)
    }

    private fun getMaxUpdateTime(key: String): Long {
        return MMKVHelper.getLong(key, 0L, mmkv)
    }
}

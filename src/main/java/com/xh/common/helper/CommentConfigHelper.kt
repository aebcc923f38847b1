/*
 * Stores the list of standard comment entries in MMKV and reads it back by parsing with Gson. It
 * also filters and sorts the entries for display, looks one up by id, and can warm Glide's cache
 * with each entry's image. Only getShowStandard and getStandardCommentDto apply the canUse filter
 * and the order sort.
 */
package com.xh.common.helper

import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.oneday.text.PowerTextCore
import com.xh.common.mmkv.MMKVHelper
import com.xh.common.networkapi.response.StandardCommentDto
import kotlin.jvm.JvmStatic

object CommentConfigHelper {

    private const val CONFIG_COMMENT_STANDARD = "CONFIG_COMMENT_STANDARD"

    @JvmStatic
    @JvmOverloads
    fun saveStandard(
        config: List<StandardCommentDto>?, preload: Boolean = true
    ): Boolean {
        // A null or empty list returns false and leaves any previously stored list in place.
        if (config.isNullOrEmpty()) {
            return false
        }
        MMKVHelper.putKv(CONFIG_COMMENT_STANDARD, config)
        if (preload) {
            preload(config)
        }
        return true
    }

    fun getStandard(): List<StandardCommentDto> {
        // Any parse failure or null result falls back to a new empty mutable list, so callers
        // never get null.
        return runCatching { GsonHelper.gson.fromJson<List<StandardCommentDto>>(MMKVHelper.getString(CONFIG_COMMENT_STANDARD, "", MMKVHelper.getMMKV()), object : TypeToken<List<StandardCommentDto>>() {}.type) }.getOrNull() ?: mutableListOf()
    }

    fun getShowStandard(): List<StandardCommentDto> {
        // A null order counts as 0, and sortedBy is stable. So orders 2, null, 1 come out as null,
        // 1, 2.
        return getStandard().filter { it.canUse() }.sortedBy { it.order ?: 0 }
    }

    fun getStandardCommentDto(id: Int?): StandardCommentDto? {
        id ?: return null
        // Searches only the shown list, so an entry stored but failing canUse yields null.
        return getShowStandard().firstOrNull { it.standardId == id }
    }

    fun preload(config: List<StandardCommentDto>?) {
        config ?: return
        // Each load has its own runCatching, so one bad image does not stop the rest. Blank image
        // URLs are skipped.
        config.forEach { runCatching { if (!it.standardImg.isNullOrBlank()) Glide.with(PowerTextCore.context).load(it.standardImg).asBitmap().preload() } }
    }

    private fun mockData(): MutableList<StandardCommentDto> {
        return mutableListOf<StandardCommentDto>().apply {
            for (index in 0 until 5) {
                add(StandardCommentDto(index, index, "", "名字${index}", 1))
            }
        }
    }
}

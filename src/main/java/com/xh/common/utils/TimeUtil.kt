/*
 * Formats today's date and parses day strings with the pattern yyyy-MM-dd in the default locale,
 * creating a new SimpleDateFormat on each call. It also checks whether a date falls on today.
 * Parsing wraps dayStr!! in runCatching, so null and unparseable strings both give null.
 */
package com.xh.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 按天（yyyy-MM-dd）的日期工具
 */
object TimeUtil {

    private const val DAY_PATTERN = "yyyy-MM-dd"

    @JvmStatic
    fun getCurrentDayStr(): String = SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(Date())

    /**
     * 无法解析时返回null
     */
    @JvmStatic
    fun getDayDateFromStr(dayStr: String?): Date? =
        runCatching { SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).parse(dayStr!!) }.getOrNull()

    @JvmStatic
    fun isEqualToday(date: Date?): Boolean {
        date ?: return false
        val today = Calendar.getInstance()
        val day = Calendar.getInstance().apply { time = date }
        // Year and day of year are read in the default time zone, so any two times on the same
        // local day match.
        return today.get(Calendar.YEAR) == day.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
    }
}

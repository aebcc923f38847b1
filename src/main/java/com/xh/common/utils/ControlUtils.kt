/*
 * Decides whether the current moment falls inside any stored shield window. It turns each window's
 * HH:mm bounds into timestamps for today and compares them against the clock.
 */
package com.xh.common.utils

import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.response.ShieldTimeDto

import java.util.Calendar

@Deprecated("已经废弃 不允许使用")
object ControlUtils {

    /**
     * 检查是否拦截了 数据更新
     */
    @JvmStatic
    fun isBanUpdateData(): Boolean {
        val shieldTimeDtoList: List<ShieldTimeDto>? = MmkvUtils.getShieldTimeDtoList()
        if (shieldTimeDtoList.isNullOrEmpty()) return false

        var startTime: Long
        var endTime: Long

        val currentTimeMillis = System.currentTimeMillis()

        return shieldTimeDtoList.any {
            // Missing bounds default to 00:00, which is midnight today. Windows are checked within
            // a single day, so one that crosses midnight (start after end) never matches.
            startTime = convertToTimeMills(it.startTime ?: "00:00")
            endTime = convertToTimeMills(it.endTime ?: "00:00")
            startTime <= currentTimeMillis && currentTimeMillis <= endTime
        }
    }

    /**
     * 转换 HH:mm 字符串
     */
    private fun convertToTimeMills(time: String): Long {
        var hour = 0
        var min = 0
        // A malformed string leaves hour and minute at 0 after logging, so it maps to midnight.
        try {
            val split: List<String> = time.split(":")
            hour = split[0].toInt()
            min = split[1].toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val instance = Calendar.getInstance()
        instance.apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, min)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return instance.timeInMillis
    }

}

/*
 * Turns millisecond timestamps into Chinese display text and finds the start of a day, all through
 * Calendar in the default time zone and locale. getCreateTimeText picks relative wording by the
 * age of the timestamp, falling back to a formatted date. timeToString always gives an absolute
 * month, day and time, adding the year only outside the current year. getStartOfDay zeroes the
 * clock fields of the given instant.
 */
package com.xh.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

object TimeUtils {

    //取得多少时间前的几点几分
    fun getCreateTimeText(createTime: Long): String{
        // Age in milliseconds; a createTime in the future gives a negative age, which falls into
        // the first branch.
        val when1 = System.currentTimeMillis() - createTime
        var timeText :String
        // Midnight at the start of yesterday: today's 00:00 minus 24 hours.
        val time = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY,0)
            set(Calendar.MINUTE,0)
            set(Calendar.SECOND,0)
            set(Calendar.MILLISECOND,0)
        }.timeInMillis - 1000 * 60 * 60 * 24
        val date: Date
        when{
            // Order matters: any age under 24 hours is worded in minutes or hours, even across
            // midnight, so "昨天" is reached only for ages of 24 hours or more that still start
            // after yesterday's midnight. A 10-minute age gives "10分钟前", 90 minutes gives "1小时前".
            when1 <= 1000 * 60 * 3 -> timeText = "刚刚"
            when1 < 1000 * 60 * 60 -> timeText = (when1/(1000 * 60)).toString() + "分钟前"
            when1 < 1000 * 60 * 60 * 24 -> timeText = (when1/(1000 * 60 * 60)).toString() + "小时前"
            createTime >= time -> timeText = "昨天"  //昨天的时间
            else ->{
                val currentCalendar = Calendar.getInstance().apply {
                    setTimeInMillis(System.currentTimeMillis())
                }
                val creatTimeCalendar = Calendar.getInstance().apply {
                    setTimeInMillis(createTime)
                }
                // Older timestamps are compared by calendar year to decide whether the year is
                // shown.
                timeText = if (currentCalendar[Calendar.YEAR] == creatTimeCalendar[Calendar.YEAR]){
                    //当年不展示年
                    date = Date(createTime)
                    SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date)
                }else{
                    //超过一年展示年
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(createTime)).removeRange(0..1).toString()
                }

            }
        }
        return timeText
    }


    fun timeToString(time: Long?):String {
        // Null gives an empty string instead of a date.
        if (time == null) return ""
        val calendar = Calendar.getInstance().apply {
            timeInMillis = time
        }
        // The year, with its suffix, is added only when it differs from the current year.
        val year: String = if (Calendar.getInstance()[Calendar.YEAR] != calendar[Calendar.YEAR]) "${calendar[Calendar.YEAR]}年" else ""
        // Calendar.MONTH is zero-based, hence the +1; every field is padded to two digits.
        val month = String.format("%02d",calendar[Calendar.MONTH] + 1)
        val day = String.format("%02d",calendar[Calendar.DAY_OF_MONTH])
        val hour = String.format("%02d",calendar[Calendar.HOUR_OF_DAY])
        val mi = String.format("%02d",calendar[Calendar.MINUTE])
        return "$year${month}月${day}日 $hour:$mi"
    }

    //获取传进来的日期所在天的开始
    @JvmStatic
    fun getStartOfDay(times: Long): Long {
        //设置为传入的日期
        val calendar = Calendar.getInstance().apply {
            time = Date(times)
        }
        //获取当天零点的时间戳
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // The result is local midnight of that day in the default time zone, not UTC midnight.
        return calendar.timeInMillis
    }



}

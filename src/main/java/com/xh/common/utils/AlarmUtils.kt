/*
 * Schedules and cancels exact wake-up broadcast alarms keyed by an action string. Both methods
 * derive the PendingIntent from the action and use its hashCode as the request code, so cancel
 * matches what setAlarm created for the same action.
 */
package com.xh.common.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object AlarmUtils {

    @JvmStatic
    fun setAlarm(context: Context?, action: String, time: Long) {
        val intent = Intent(action)
        val broadcast = PendingIntent.getBroadcast(
            context,
            action.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // From API 23 the alarm may also fire while the device is idle. Both branches trigger at
        // now + time + 1000 ms, so time 5000 fires about 6 s later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            (context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + time + 1000,
                broadcast
            )
        } else {
            (context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setExact(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + time + 1000,
                broadcast
            )
        }
    }

    fun cancel(context: Context?, action: String) {
        // Returns quietly when context is null.
        context ?: return
        val intent = Intent(action)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            action.hashCode(),
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pendingIntent)
    }
}

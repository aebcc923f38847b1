/*
 * Shared helpers find, wait for and fire the usage alarms, and find the floating warning on an
 * activity's content view. Each test presets usage with keepUsage and launches. Near the session
 * limit, the warning comes by alarm and confirming the prompt keeps the app open. Near the daily
 * limit, the exit alarm finishes every reached activity.
 */
package com.xh.common.receiver

import android.app.Activity
import android.app.AlarmManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.Exits
import com.xh.fellowstu.main.GuardedStart
import com.xh.fellowstu.main.MainActivity
import com.xh.fellowstu.main.colouredFigures
import com.xh.fellowstu.main.exitPrompt
import com.xh.fellowstu.main.keepUsage
import com.xh.fellowstu.main.tapAfterPause
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

// The usage limits while the app is in use: the alarm set on resume, the floating warning (GlobalViewManager) and the exit at the limit.
// The start itself counts (WelcomeActivity's checks add the time since its resume), hence the margins of 45 s.
internal fun alarms(): ShadowAlarmManager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))

/**
 * Fails unless exactly one scheduled alarm carries the given intent action.
 */
internal fun alarm(action: String) = alarms().scheduledAlarms.single { shadowOf(it.operation).savedIntent.action == action }

/** The alarm goes off when its time comes (AlarmUtils sets it a second late). */
internal fun ring(action: String) {
    val alarm = alarm(action)
    // Sleeps until one second before the trigger time, plus 300 ms, with a floor of zero: a
    // trigger 5000 ms away waits 4300 ms. Idling the main looper afterwards runs what the receiver
    // posted.
    Thread.sleep(maxOf(0, alarm.triggerAtTime - 1000 - System.currentTimeMillis()) + 300)
    alarms().fireAlarm(alarm)
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Looks only at direct children of the content view, and returns null when no text view shows the
 * warning title.
 */
internal fun floating(a: Activity): TextView? =
    a.findViewById<ViewGroup>(android.R.id.content).children.filterIsInstance<TextView>().firstOrNull { it.text.toString() == "休息提醒" }

@RunWith(RobolectricTestRunner::class)
class FloatingWarningTest : GuardedStart() {
    @Test
    fun nearTheSessionLimitTheFloatingWarningShowsAndTheStudentMayGoOn() {
        // The session stands at 54:15 with the day's total empty, so the warning is not yet due at
        // launch and arrives by alarm.
        keepUsage(10001, 0, 55 * 60_000L - 45_000L, 30_000L)
        val main = Program.launch()
        assertEquals(MainActivity::class.java, main.javaClass)
        assertNull(floating(main))
        ring(InnerRecevier.ALARM_SERVEICE)
        assertNotNull(floating(main))
        // The exit alarm sits about five minutes after the warning, with 5 s of slack before and 1
        // s after.
        assertTrue(alarm(InnerRecevier.ALARM_EXIT).triggerAtTime - System.currentTimeMillis() in 5 * 60_000L - 5000..5 * 60_000L + 1000)
        tapAfterPause(floating(main)!!)
        assertEquals("已连续使用学迹55分钟，请注意休息，合理使用平板。", exitPrompt().findViewById<TextView>(R.id.content).text.toString())
        tapAfterPause(exitPrompt().findViewById(R.id.submit))
        // Confirming the session prompt does not exit the app.
        assertEquals(0, Exits.count)
        assertFalse(main.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
class DailyLimitInUseTest : GuardedStart() {
    @Test
    fun theLastMinutesOfTheDayShowTheWarningThenTheExitPrompt() {
        // The day is 45 s short of three hours, which is less than the five-minute warning lead,
        // so the warning already shows at launch.
        keepUsage(10001, 3 * 3600_000L - 45_000L, 0, 30_000L)
        val main = Program.launch()
        assertEquals(MainActivity::class.java, main.javaClass)
        assertNotNull(floating(main))
        ring(InnerRecevier.ALARM_EXIT)
        val content = exitPrompt().findViewById<TextView>(R.id.content).text
        assertEquals("今日累计使用总时长已达3小时，已无法再使用学迹。合理使用平板，养成良好的习惯~", content.toString())
        assertEquals(listOf("3"), colouredFigures(content))
        tapAfterPause(exitPrompt().findViewById(R.id.submit))
        assertEquals(1, Exits.count)
        assertTrue(Program.reached.all { it.isFinishing })
    }
}

/*
 * Usage records are written into the app's preferences before launch, and the start-up check is
 * expected to weigh them against the day, stretch and rest limits. keepUsage stores a TotalLocal
 * under the user's key, holding the day's total, the current stretch, and a stop time set
 * pausedAgo milliseconds before now. exitPrompt finds the one showing dialog that has a content
 * view, and colouredFigures reads back the figures the prompt colours.
 */
package com.xh.fellowstu.main

import android.app.Dialog
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.xh.android.bean.TotalLocal
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.xhcore.common.util.JsonUtil
import com.xh.xhcore.common.util.XHSPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

// The usage kept on the device for today against the config's limits (3 h a day, 60 min at a stretch, 15 min rest).
internal fun keepUsage(userId: Long, dayTotal: Long, session: Long, pausedAgo: Long) {
    val now = System.currentTimeMillis()
    // stopTime is back-dated by pausedAgo, so the rest taken so far is now minus stopTime;
    // uploadTime is set to now.
    val local = TotalLocal().apply { useTime = dayTotal; timeStatistics = session; stopTime = now - pausedAgo; uploadTime = now }
    XHSPUtil.put("KEY_USE_TIME_local_$userId", JsonUtil.toJsonString(local))
}

internal fun exitPrompt(): Dialog = ShadowDialog.getShownDialogs().map { it as Dialog }
    .single { it.isShowing && it.findViewById<TextView>(R.id.content) != null }

internal fun colouredFigures(text: CharSequence): List<String> =
    (text as Spanned).getSpans(0, text.length, ForegroundColorSpan::class.java).map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }

@RunWith(RobolectricTestRunner::class)
class DailyLimitStartTest : GuardedStart() {
    @Test
    fun theDaysTotalReachedShowsTheHoursAndConfirmExits() {
        // A day total of 3 hours, equal to the day limit, with no running stretch, leads to the
        // exit prompt on the welcome screen.
        keepUsage(10001, 3 * 3600_000L, 0, 3 * 3600_000L)
        val welcome = Program.launch()
        assertEquals(WelcomeActivity::class.java, welcome.javaClass)
        val content = exitPrompt().findViewById<TextView>(R.id.content).text
        assertEquals("今日累计使用总时长已达3小时，已无法再使用学迹。合理使用平板，养成良好的习惯~", content.toString())
        assertEquals(listOf("3"), colouredFigures(content))
        tapAfterPause(exitPrompt().findViewById(R.id.submit))
        assertEquals(1, Exits.count)
    }
}

@RunWith(RobolectricTestRunner::class)
class ContinuousUseStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun anHourAtAStretchAskForARestInMinutes() {
        // A 60-minute stretch paused only one minute ago is short of the 15-minute rest, so the
        // rest prompt shows.
        keepUsage(10001, 0, 3600_000L, 60_000L)
        assertEquals(WelcomeActivity::class.java, Program.launch().javaClass)
        val content = exitPrompt().findViewById<TextView>(R.id.content).text
        assertEquals("已连续使用学迹60分钟，放下平板休息下吧，休息间隔：15分钟", content.toString())
        assertEquals(listOf("60", "15"), colouredFigures(content))
    }
}

@RunWith(RobolectricTestRunner::class)
class RestedEnoughStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun afterTheRestTheStartGoesOn() {
        // A 60-minute stretch paused 16 minutes ago is past the 15-minute rest, and 1 hour is
        // under the day limit, so start-up passes to the main screen.
        keepUsage(10001, 3600_000L, 3600_000L, 16 * 60_000L)
        assertEquals(MainActivity::class.java, Program.launch().javaClass)
    }
}

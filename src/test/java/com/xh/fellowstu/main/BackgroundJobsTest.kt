/*
 * Four Robolectric classes each boot their own program, launch to the main screen, and test one
 * app-wide reaction. The home key starts DurationService, which uploads the time used. The
 * platform's logout broadcast exits the app. A resume on a later day restarts from
 * WelcomeActivity. SpecialCodeHandler branches on server error codes. PlatformLogoutTest extends
 * GuardedStart, so its System.exit call is counted and refused rather than ending the JVM.
 */
package com.xh.fellowstu.main

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.robolectric.shadows.ShadowInstrumentation
import com.xh.android.bean.UniversalErrorBean
import com.xh.android.dialog.AlertDialogFragment
import com.xh.fellowstu.exam.ExamStartDialogFragment
import com.xh.android.bean.SpecialCodeHandler
import com.xh.common.app.AppManager
import com.xh.common.service.DurationService
import com.xh.fellowstu.Program
import com.xh.fellowstu.sockpuppet.ui.SockPuppetSwitchActivity
import com.xh.xhcore.common.util.XHSPUtil
import com.xuehai.provider.core.CPVDReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

// Usage time, forced exits, day change and the special codes, each after a start to the main screen.

@RunWith(RobolectricTestRunner::class)
class UsageTimeTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun homeKeyUploadsTheTimeUsed() {
        val main = Program.launch()
        // The main screen stays open 1.2 s of real time before it is paused; the pause must leave
        // a request in AppManager.
        Thread.sleep(1200)
        ShadowInstrumentation.getInstrumentation().runOnMainSync { ShadowInstrumentation.getInstrumentation().callActivityOnPause(main) }
        assertNotNull(AppManager.getRequest())
        // The close-system-dialogs broadcast with reason homekey stands for the home key; after
        // 300 ms of looper time a service start must have been recorded.
        main.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(DurationService::class.java.name, started.component!!.className)
        // Robolectric only records a started service, so the recorded intent is used to build and
        // run DurationService; after that the request in AppManager must be cleared.
        Robolectric.buildService(DurationService::class.java, started).create().startCommand(0, 1)
        Program.follow(main, 5)
        assertNull(AppManager.getRequest())
    }
}

@RunWith(RobolectricTestRunner::class)
class PlatformLogoutTest : GuardedStart() {
    @Test
    fun thePlatformsLogoutClosesTheApp() {
        val main = Program.launch()
        main.sendBroadcast(Intent(CPVDReceiver.ACTION_LAUNCHER_LOGOUT))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, Exits.count)
        // Every activity the program reached must be finishing.
        assertTrue(Program.reached.all { it.isFinishing })
    }
}

@RunWith(RobolectricTestRunner::class)
class DayChangeTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun comingBackOnAnotherDayRestartsFromTheLauncher() {
        val main = Program.launch()
        val i = ShadowInstrumentation.getInstrumentation()
        // A pause and resume on the same day must start no activity.
        i.runOnMainSync { i.callActivityOnPause(main); i.callActivityOnResume(main) }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
        // Setting user 10001's saved day to a past date makes the next resume see a day change.
        XHSPUtil.put("KEY_CHECK_ACROSS_DAY_SAVE_10001", "2000-01-01")
        i.runOnMainSync { i.callActivityOnPause(main); i.callActivityOnResume(main) }
        val restart = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        assertEquals(WelcomeActivity::class.java.name, restart.component!!.className)
    }
}

@RunWith(RobolectricTestRunner::class)
class SpecialCodeTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    private fun handle(main: FragmentActivity, code: Long, msg: String = "") =
        SpecialCodeHandler.getInstance().specialCodeHandler.handleSpecialCode(UniversalErrorBean().setCode(code).apply { this.msg = msg }, main)

    @Test
    fun eachSpecialCodeHasItsBranch() {
        val main = Program.launch() as FragmentActivity
        // The message is a JSON array of words, joined with 、 into the toast: ["a","b"] becomes
        // a、b.
        assertTrue(handle(main, 10101020301L, "[\"a\",\"b\"]"))
        assertEquals("检测到敏感词：a、b", ShadowToast.getTextOfLatestToast())
        assertTrue(handle(main, 10101020401L))
        assertTrue(handle(main, 10101020107L, "考试次数已用完"))
        // The dialog is shown through the main looper, so the looper is idled before dialogs are
        // counted; the same holds for the exam start dialog below.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shown<AlertDialogFragment>(main).size)
        assertTrue(handle(main, 10101020105L))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shown<ExamStartDialogFragment>(main).size)
        // A code with no branch, such as 404, returns false.
        assertTrue(!handle(main, 404L))
        assertTrue(handle(main, 10101020201L))
        // Code 10101020201 starts SockPuppetSwitchActivity, which follow then reaches.
        assertEquals(SockPuppetSwitchActivity::class.java, Program.follow(main).javaClass)
    }
}

/*
 * Launches the app through Program, fires one way of closing it from outside, then idles the main
 * looper so the broadcast or shutdown work is delivered. Exits.count is read just before each
 * trigger, so only the exit caused by that trigger is counted. Program.reached lists every
 * activity started since launch, and all of them must be finishing afterwards.
 */
package com.xh.fellowstu.app

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.xh.common.receiver.PlatformReceiver
import com.xh.common.service.DurationService
import com.xh.fellowstu.Program
import com.xh.fellowstu.main.Exits
import com.xh.fellowstu.main.GuardedStart
import com.xh.fellowstu.main.MainActivity
import com.xuehai.service.control.ControlRealTimeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The platform's time control, a broadcast to PlatformReceiver and an uncaught exception each close the app.
@RunWith(RobolectricTestRunner::class)
class ForcedExitTest : GuardedStart() {
    /**
     * A close means exactly one more exit than before and every activity Program reached is
     * finishing.
     */
    private fun closed(before: Int) {
        assertEquals(before + 1, Exits.count)
        assertTrue(Program.reached.all { it.isFinishing })
    }

    @Test
    fun theTimeControlEndsTheAppsUse() {
        val main = Program.launch()
        assertEquals(MainActivity::class.java, main.javaClass)
        val before = Exits.count
        main.sendBroadcast(Intent(ControlRealTimeManager.ACTION_TIME_CONTROL))
        shadowOf(Looper.getMainLooper()).idle()
        closed(before)
    }

    @Test
    fun anyBroadcastToThePlatformReceiverClosesTheApp() {
        val main = Program.launch()
        val before = Exits.count
        // The action "any" is arbitrary. The explicit component is what routes the broadcast to
        // PlatformReceiver.
        main.sendBroadcast(Intent("any").setComponent(ComponentName(main, PlatformReceiver::class.java)))
        shadowOf(Looper.getMainLooper()).idle()
        closed(before)
    }

    @Test
    fun anUncaughtExceptionFinishesTheActivitiesAndStopsTheServices() {
        val main = Program.launch()
        val before = Exits.count
        // The default handler is called directly on the test thread. The exit counter must stay
        // unchanged on this path, yet the activities still finish and DurationService is the next
        // service stopped.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("test"))
        assertEquals(before, Exits.count)
        assertTrue(Program.reached.all { it.isFinishing })
        assertEquals(DurationService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStoppedService.component!!.className)
    }
}

package com.xh.common.app

import com.xh.fellowstu.Program
import com.xh.fellowstu.main.keepUsage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The limit arithmetic that the start and the in-use checks rest on: the config's limits (3 h a day, 60 min at a stretch, 15 min rest) against the usage kept.
@RunWith(RobolectricTestRunner::class)
class AppManagerLimitsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()

        private const val MIN = 60_000L
    }

    private fun kept(day: Long, session: Long, pausedAgo: Long = MIN) = keepUsage(10001, day, session, pausedAgo).also { AppManager.setLoacl() }

    @Test
    fun warningExitAndRestFollowTheSessionAndTheDaysBudget() {
        Program.launch()
        AppManager.setParams(true, 180 * MIN, 4 * MIN, 15 * MIN)
        assertEquals(2 * MIN, AppManager.VIEW_FLOAT)
        AppManager.setParams(true, 180 * MIN, 60 * MIN, 15 * MIN)
        assertEquals(55 * MIN, AppManager.VIEW_FLOAT)
        // far from the day's budget the session decides: warning at 55 min, exit at 60
        kept(0, 55 * MIN - 1000)
        assertFalse(AppManager.isSeveice())
        kept(0, 55 * MIN)
        assertTrue(AppManager.isSeveice())
        assertFalse(AppManager.isExit())
        kept(0, 60 * MIN)
        assertTrue(AppManager.isExit())
        assertTrue(AppManager.isStop())
        kept(0, 60 * MIN, 15 * MIN + 1000)
        assertFalse(AppManager.isStop())
        // 30 min left of the day: warning 5 min before the end of the budget, exit at its end
        kept(150 * MIN, 25 * MIN - 1000)
        assertFalse(AppManager.isSeveice())
        kept(150 * MIN, 25 * MIN)
        assertTrue(AppManager.isSeveice())
        assertFalse(AppManager.isExit())
        kept(150 * MIN, 30 * MIN)
        assertTrue(AppManager.isExit())
        // under 5 min left: the warning at once, in hours of the day's budget
        kept(176 * MIN, 0)
        assertTrue(AppManager.isSeveice())
        assertFalse(AppManager.isExit())
        assertEquals(3, AppManager.getMax())
        assertTrue(AppManager.canWork())
        kept(176 * MIN, 4 * MIN)
        assertTrue(AppManager.isExit())
        assertFalse(AppManager.canWork())
        kept(100 * MIN, 0)
        assertEquals(0, AppManager.getMax())
        // the limits can be switched off by the config
        AppManager.setParams(false, 180 * MIN, 60 * MIN, 15 * MIN)
        assertFalse(AppManager.getUseable())
    }
}

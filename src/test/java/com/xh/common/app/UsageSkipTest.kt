/*
 * Each class boots its own account: user 10050, user 10090, or the default user with its
 * dynamic-code flag switched on in the platform user file. Each one sets usage past the day's
 * limit, launches, and checks where the start lands and that no usage alarm was scheduled.
 */
package com.xh.common.app

import com.xh.common.receiver.alarms
import com.xh.fellowstu.Program
import com.xh.fellowstu.main.MainActivity
import com.xh.fellowstu.main.keepUsage
import com.xh.fellowstu.sockpuppet.ui.SockPuppetSwitchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

// Teachers, dynamic-code logins and operators are not held to the usage limits (AppManager.getUseable).
private fun overTheDaysLimit(userId: Long) = keepUsage(userId, 4 * 3600_000L, 0, 3600_000L)

@RunWith(RobolectricTestRunner::class)
class TeacherUsageSkipTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10050)
    }

    @Test
    fun aTeacherPastTheLimitStillStartsAndNoAlarmIsSet() {
        // Four hours used today, an empty session, and the last pause an hour old.
        overTheDaysLimit(10050)
        assertEquals(MainActivity::class.java, Program.launch().javaClass)
        assertFalse(AppManager.getUseable())
        // An empty alarm list shows that the start set none of the usage alarms.
        assertTrue(alarms().scheduledAlarms.isEmpty())
    }
}

@RunWith(RobolectricTestRunner::class)
class OperatorUsageSkipTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10090)
    }

    @Test
    fun anOperatorPastTheLimitStillGoesToTheAliasAccounts() {
        overTheDaysLimit(10090)
        // The launch still ends at the alias-account switch screen instead of being stopped.
        assertEquals(SockPuppetSwitchActivity::class.java, Program.launch().javaClass)
        assertTrue(alarms().scheduledAlarms.isEmpty())
    }
}

@RunWith(RobolectricTestRunner::class)
class DynamicCodeUsageSkipTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() {
            Program.boot()
            val file = File(System.getProperty("xh.platform.user"))
            // Flips dynamicCodeLogin in the user file after boot and before any launch. The regex
            // accepts any spaces after the colon.
            file.writeText(file.readText().replace(Regex("\"dynamicCodeLogin\": *false"), "\"dynamicCodeLogin\": true"))
        }
    }

    @Test
    fun aDynamicCodeLoginPastTheLimitStillStarts() {
        overTheDaysLimit(10001)
        assertEquals(MainActivity::class.java, Program.launch().javaClass)
        assertTrue(alarms().scheduledAlarms.isEmpty())
    }
}

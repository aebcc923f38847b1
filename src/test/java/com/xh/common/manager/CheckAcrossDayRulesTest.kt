/*
 * Checks the day-change rule through two resumes. The first is an activity marked
 * SkipCheckAcrossDay, set up under a stale stamp. The second is the running main activity, resumed
 * after the stamp is removed. Only the second should start WelcomeActivity.
 */
package com.xh.common.manager

import android.app.Activity
import com.xh.fellowstu.Program
import com.xh.fellowstu.main.WelcomeActivity
import com.xh.xhcore.common.util.XHSPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation

/**
 * An empty activity whose only role is to implement the SkipCheckAcrossDay marker.
 */
class QuietActivity : Activity(), CheckAcrossDayManager.SkipCheckAcrossDay

// The day-change check: a resume restarts the app unless the day stamp is today's or the activity opts out.
@RunWith(RobolectricTestRunner::class)
class CheckAcrossDayRulesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Test
    fun aMissingStampRestartsAndAnOptedOutActivityIsNotChecked() {
        val main = Program.launch()
        val i = ShadowInstrumentation.getInstrumentation()
        // The key ends in the booted user's id, 10001. A stamp that is not today's would make a
        // checked activity restart.
        XHSPUtil.put("KEY_CHECK_ACROSS_DAY_SAVE_10001", "2000-01-01")
        Robolectric.buildActivity(QuietActivity::class.java).setup()
        assertNull(app.nextStartedActivity)
        XHSPUtil.remove("KEY_CHECK_ACROSS_DAY_SAVE_10001")
        // Pausing and then resuming on the main thread is what runs the check on the main activity
        // that is already open.
        i.runOnMainSync { i.callActivityOnPause(main); i.callActivityOnResume(main) }
        assertEquals(WelcomeActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }
}

/*
 * Three Robolectric test classes drive the main screen's start-up notices and its back button, and
 * each boots the program once for itself. The first boots with the default platform user. It
 * follows the community norms dialog through its countdown to the level-change dialog and then to
 * the degree rules page. The second boots with 10012 and checks that the subscription dialog comes
 * first and that a later refusal shows as a toast. The third starts from a deep link and checks
 * that the back button finishes each activity in Program.reached. The shown helper looks only at
 * the activity's top-level fragments of a given type.
 */
package com.xh.fellowstu.main

import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xh.common.dialog.UserSubscriptionDialog
import com.xh.common.helper.UserSubscriptionHelper
import com.xh.common.mmkv.MmkvUtils
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.dialog.CommunityNormsDialog
import com.xh.fellowstu.main.dialog.UserLevelChangeDialog
import com.xh.fellowstu.main.ui.PersonPages
import com.xh.fellowstu.mine.ui.UserDegreeRuleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

// The notice chain on the main screen; back to the calling app.
internal inline fun <reified T> shown(a: FragmentActivity): List<T> = a.supportFragmentManager.fragments.filterIsInstance<T>()

@RunWith(RobolectricTestRunner::class)
class CommunityNormsThenLevelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun normsCountDownOnceThenTheLevelUpOpensTheDegreeRules() {
        val main = Program.launch() as FragmentActivity
        assertEquals(MainActivity::class.java, main.javaClass)
        // single() fails the test if the norms dialog is missing or shown more than once.
        val norms = shown<CommunityNormsDialog>(main).single()
        val button = norms.requireView().findViewById<TextView>(R.id.bottomText)
        // The button starts disabled while the countdown runs, and the level-change dialog waits
        // behind the norms dialog.
        assertFalse(button.isEnabled)
        assertTrue(shown<UserLevelChangeDialog>(main).isEmpty())
        // Idling the main looper for 12 seconds of virtual time lets the countdown's posted steps
        // run out, after which the button shows its final text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        assertEquals("我已知晓", button.text.toString())
        // The flag is expected to be cleared already, before the button is tapped.
        assertFalse(MmkvUtils.isShowCommunityDialog())
        button.performClick()
        Program.follow(main, 3)
        // The level-change dialog appears only after the norms dialog's button is clicked.
        val level = shown<UserLevelChangeDialog>(main).single()
        tapAfterPause(level.requireView().findViewById(R.id.tvBottomText))
        // Tapping the level dialog's bottom text is expected to open the degree rules activity.
        assertEquals(UserDegreeRuleActivity::class.java, Program.follow(main).javaClass)
    }
}

@RunWith(RobolectricTestRunner::class)
class SubscriptionExpiredStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10012)
    }

    @Test
    fun expiredSubscriptionIsToldFirstThenByToastsOnceNoLongerRemindIsKept() {
        val main = Program.launch() as FragmentActivity
        assertEquals(MainActivity::class.java, main.javaClass)
        // Status 2 is the state this boot leads to, and in it the subscription dialog takes the
        // place of the norms dialog.
        assertEquals(2, UserSubscriptionHelper.getStatus())
        val dialog = shown<UserSubscriptionDialog>(main).single()
        assertTrue(shown<CommunityNormsDialog>(main).isEmpty())
        assertEquals("订阅已到期，功能暂不可用", dialog.requireView().findViewById<TextView>(R.id.tv_msg).text.toString())
        dialog.requireView().findViewById<View>(R.id.cb_no_more_show).performClick()
        assertTrue(UserSubscriptionHelper.isNoLongerRemind())
        // checkUserSubscribe still refuses after the no-longer-remind flag is kept.
        assertFalse(UserSubscriptionHelper.checkUserSubscribe(main, true))
        // the next answer is told by a toast from the network thread; the app goes on
        PersonPages.mine(main)
        assertEquals("订阅已到期，功能暂不可用", ShadowToast.getTextOfLatestToast())
        // The refusal leaves the main activity running.
        assertFalse(main.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
class BackToCallerTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun startedFromTheCallingAppTheBackButtonFinishesEverything() {
        // The typeFrom parameter of the deep link marks a start from the calling app, and the back
        // view is expected to show for it.
        val main = Program.launch(Uri.parse("xhfellow://open?typeFrom=xueZhiLu"))
        assertEquals(MainActivity::class.java, main.javaClass)
        val back = main.findViewById<View>(R.id.back)
        assertEquals(View.VISIBLE, back.visibility)
        tapAfterPause(back)
        // Every reached activity must be finishing, not only the main one.
        assertTrue(Program.reached.all { it.isFinishing })
    }
}

/*
 * Checks the pending-agreement dialog that WelcomeActivity shows at start for student 10011.
 * Accepting each agreement in turn leads on to the main screen and clears the agreements both
 * locally and on the back-end. Cancelling ends the app through a System.exit that Exits counts and
 * refuses. Each class boots its own program; the cancelling class also installs the exit guard and
 * removes it after its test.
 */
package com.xh.fellowstu.main

import android.os.Looper
import android.webkit.WebView
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.xh.common.mmkv.MmkvUtils
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.dialog.AgreementDialog
import com.xh.fellowstu.main.dialog.WebFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration

// Student 10011's school has two agreements pending in the config.
internal fun agreementDialog(a: FragmentActivity) = a.supportFragmentManager.fragments.filterIsInstance<AgreementDialog>().single()

/**
 * Sleeps 900 ms of real time and advances the main looper by a second before clicking; every
 * dialog button in this file is tapped through this helper.
 */
internal fun tapAfterPause(v: View) {
    Thread.sleep(900)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    v.performClick()
}

@RunWith(RobolectricTestRunner::class)
class AgreementStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10011)
    }

    @Test
    fun eachAgreementIsReadAndSentThenTheStartGoesOn() {
        val welcome = Program.launch() as FragmentActivity
        assertEquals(WelcomeActivity::class.java, welcome.javaClass)
        val dialog = agreementDialog(welcome)
        val pages = dialog.childFragmentManager.fragments.filterIsInstance<WebFragment>()
        assertEquals(listOf("A1", "A2"), pages.map { it.agreement.agreementId })
        val submit = dialog.requireView().findViewById<View>(R.id.submit)
        for (page in pages) {
            // Each agreement's web view is scrolled down 20 pixels, after which submit must be
            // enabled.
            page.requireView().findViewById<WebView>(R.id.web).scrollTo(0, 20)
            assertTrue(submit.isEnabled)
            tapAfterPause(submit)
            Program.follow(welcome, 3)
        }
        assertEquals(MainActivity::class.java, Program.follow(welcome).javaClass)
        // After the last agreement, the locally saved config must hold no agreement entry and the
        // back-end's config must list none.
        assertFalse(MmkvUtils.getConfig().contains("agreementInfoDto"))
        val config = URL("${Program.backend.baseUrl}/api/v1/configure/users/10011/system/config").readText()
        assertTrue(config.contains("\"agreementInfoDtoList\":[]"))
    }
}

@RunWith(RobolectricTestRunner::class)
class AgreementCancelStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10011).also { Exits.guard() }

        @AfterClass @JvmStatic
        fun release() = Exits.release()
    }

    @Test
    fun cancellingTheAgreementsExits() {
        val welcome = Program.launch() as FragmentActivity
        // The cancel view's id is taken from the camera library's R class.
        tapAfterPause(agreementDialog(welcome).requireView().findViewById(com.xh.lib.camera.R.id.cancel))
        // Exactly one exit is counted and refused, so the JVM goes on and the welcome screen is
        // left finishing.
        assertEquals(1, Exits.count)
        assertTrue(welcome.isFinishing)
    }
}

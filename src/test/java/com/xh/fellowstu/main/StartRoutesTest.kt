/*
 * Four test classes each boot the program once, with a different platform user or with none. They
 * check which activity the start-up chain lands on. Where the chain stops on the welcome screen,
 * they also check which dialog text it shows. shownDialogText gathers the text of every TextView
 * in the decor views of dialogs still showing and joins them with "|", so a check can look for a
 * message with contains. texts walks view groups depth first and skips views that are not text
 * views.
 */
package com.xh.fellowstu.main

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.mine.ui.LabelSelectFirstActivity
import com.xh.fellowstu.sockpuppet.ui.SockPuppetSwitchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

// The route after the start-up checks: one program start (one class, one JVM) for each kind of platform user.

internal fun texts(v: View): List<String> =
    if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

/**
 * Dialogs that ShadowDialog recorded but that are already dismissed are dropped, so only current
 * messages count; window!! assumes each showing dialog has a window.
 */
internal fun shownDialogText(): String =
    ShadowDialog.getShownDialogs().filter { (it as Dialog).isShowing }.flatMap { texts((it as Dialog).window!!.decorView) }.joinToString("|")

@RunWith(RobolectricTestRunner::class)
class OperatorStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10090)
    }

    @Test
    fun operatorGoesToTheAliasAccounts() {
        assertEquals(SockPuppetSwitchActivity::class.java, Program.launch().javaClass)
    }
}

@RunWith(RobolectricTestRunner::class)
class NewStudentStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10007)
    }

    @Test
    fun newStudentWithoutLabelsChoosesLabelsFirst() {
        assertEquals(LabelSelectFirstActivity::class.java, Program.launch().javaClass)
    }
}

@RunWith(RobolectricTestRunner::class)
class NoCreditStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10008)
    }

    @Test
    fun studentWithoutCreditIsToldSoAndStays() {
        assertEquals(WelcomeActivity::class.java, Program.launch().javaClass)
        // The expected text comes from the app's string resource rather than a literal copy.
        assertTrue(shownDialogText().contains(RuntimeEnvironment.getApplication().getString(R.string.credit_not_enough_hint)))
    }
}

@RunWith(RobolectricTestRunner::class)
class NoUserStartTest {
    companion object {
        /**
         * Passing null boots without a platform user.
         */
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(null)
    }

    @Test
    fun withoutAPlatformUserTheAppAsksToBeStartedFromThePlatform() {
        assertEquals(WelcomeActivity::class.java, Program.launch().javaClass)
        assertTrue(shownDialogText().contains("请从平台启动"))
    }
}

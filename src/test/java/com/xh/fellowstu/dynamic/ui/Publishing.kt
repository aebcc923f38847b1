package com.xh.fellowstu.dynamic.ui

import android.app.Activity
import android.widget.EditText
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.texts
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// Steps shared by the publishing tests.

/** The finished screen's result goes back to the screen that started it for a result; the program runs on. */
internal fun returnResult(from: Activity, to: Activity): Activity {
    shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    return Program.follow(to)
}

internal fun DynamicIssueActivity.words(text: String) = findViewById<EditText>(R.id.et_word).setText(text)

/** The screen reached, as the type expected; otherwise what shows instead (toast, dialogs, screen). */
internal inline fun <reified T : Activity> Activity.expect(): T = this as? T ?: throw AssertionError(
    "at ${javaClass.simpleName}: toast ${ShadowToast.getTextOfLatestToast()}, dialogs " +
        ShadowDialog.getShownDialogs().filter { it.isShowing }.map { texts(it.window!!.decorView) } + ", screen " + texts(window.decorView))

/** The student taps the view; the program is followed until another screen shows (the camera saves in the background). */
internal fun tapUntilNext(v: android.view.View, from: Activity, seconds: Int = 60): Activity {
    v.performClick()
    val end = System.currentTimeMillis() + seconds * 1000L
    var now = Program.follow(from)
    while (now === from && System.currentTimeMillis() < end) now = Program.follow(from)
    return now
}

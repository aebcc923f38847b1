/*
 * Robolectric checks of entry points that only other apps call: the selection helper that turns a
 * TextView's selected word into a search broadcast, the cancel broadcast sent by raw resource id,
 * the device id and aid calls, and two calls backed by native code. Each test runs against the
 * Application Robolectric creates and reads its results from the shadow application's recorded
 * broadcasts, not from a receiver. SelectionMode is a minimal ActionMode that records finish() and
 * returns a given menu, so the helper's selection callback can be driven step by step.
 */
package com.xh.dict.mutual

import android.app.Application
import android.text.method.LinkMovementMethod
import android.view.ActionMode
import android.view.Menu
import android.widget.TextView
import com.ut.device.UTDevice
import com.xh.auth.MyScriptAppKeyAuth
import com.xh.nativeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

/** The calls other apps make into this one's public classes (they have no caller inside the app). */
@RunWith(RobolectricTestRunner::class)
class PublicCallsTest {
    /**
     * A getter rather than a stored value, so every access reads the Application of the test that
     * is running now.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun selectableTextKeepsItsMovementAndSendsTheSelectedWord() {
        // The helper is first called with null, so a null view must not throw before the real
        // TextView is set up.
        CustomSelectionUtils.setActionModelCallBack(null)
        // The LinkMovementMethod is set before the helper runs so the later check can show that
        // the helper keeps an existing movement method while making the text selectable.
        val text = TextView(app).apply { text = "同学圈 learning"; movementMethod = LinkMovementMethod.getInstance() }
        CustomSelectionUtils.setActionModelCallBack(text)
        assertTrue(text.isTextSelectable)
        assertTrue(text.movementMethod is LinkMovementMethod)
        val callback = text.customSelectionActionModeCallback
        val menu: Menu = RoboMenu(app)
        val mode = SelectionMode(menu)
        assertTrue(callback.onCreateActionMode(mode, menu))
        // The text "同学圈 learning" has three Chinese characters and a space at indexes 0 to 3, so
        // the selection 4 to 12 (end exclusive) covers exactly the eight letters of "learning",
        // the word the broadcast must carry.
        android.text.Selection.setSelection(text.text as android.text.Spannable, 4, 12)
        // The first menu item must be the one onCreateActionMode added. Clicking it has to consume
        // the event, finish the mode and send the broadcast.
        assertTrue(callback.onActionItemClicked(mode, menu.getItem(0)))
        assertTrue(mode.finished)
        // last() takes the most recent recorded broadcast, so broadcasts sent earlier by other
        // code do not affect the check.
        val sent = shadowOf(app).broadcastIntents.last()
        assertEquals(app.getString(R.string.mutual_dict_search_word_action), sent.action)
        assertEquals("learning", sent.getStringExtra(SimpleActionModeCallBack.EXTRA_WORD))
    }

    @Test
    fun cancelBroadcastUsesTheHandWrittenResourceId() {
        // The raw id is first checked against its resource entry name. If the ids are regenerated
        // differently, this assertion fails and points at the id rather than at the sender.
        assertEquals("mutual_dict_auto_switch_page_receiver_action", app.resources.getResourceEntryName(2131624030))
        CustomSelectionUtils.sendCancelBrodCastReceiver(app)
        assertEquals(app.getString(2131624030), shadowOf(app).broadcastIntents.last().action)
    }

    @Test
    fun deviceIdIsKeptAndTheAidFollowsIt() {
        val id = UTDevice.getUtdid(app)
        assertTrue(id.isNotEmpty())
        assertEquals(id, UTDevice.getUtdid(app))
        val aid = UTDevice.getAid("key", "code", app)
        var async: String? = null
        // The comparison right after this call passes only if the callback has already run by the
        // time getAidAsync returns, because no looper is idled in between.
        UTDevice.getAidAsync("key", "code", app) { _, value -> async = value }
        assertEquals(aid, async)
        assertFalse(aid == UTDevice.getAid("other", "code", app))
    }

    @Test
    fun nativeLibrariesAreNotToBeHadSoTheirCallsFail() {
        // The test JVM loads no native libraries for these classes, so each call must end in
        // UnsatisfiedLinkError. runCatching captures the error so its type can be checked instead
        // of failing the test.
        assertTrue(runCatching { MyScriptAppKeyAuth.authEngineByAppKey(app) }.exceptionOrNull() is UnsatisfiedLinkError)
        assertTrue(runCatching { nativeUtils.JNIZipFiles("a", "b") }.exceptionOrNull() is UnsatisfiedLinkError)
    }

    /**
     * Only finish() and getMenu() do real work here. finished tells the test whether the callback
     * closed the mode, and the remaining overrides ignore their input or return null.
     */
    private class SelectionMode(private val menu: Menu) : ActionMode() {
        var finished = false
        override fun finish() { finished = true }
        override fun getMenu() = menu
        override fun setTitle(title: CharSequence?) {}
        override fun setTitle(resId: Int) {}
        override fun setSubtitle(subtitle: CharSequence?) {}
        override fun setSubtitle(resId: Int) {}
        override fun setCustomView(view: android.view.View?) {}
        override fun invalidate() {}
        override fun getTitle(): CharSequence? = null
        override fun getSubtitle(): CharSequence? = null
        override fun getCustomView(): android.view.View? = null
        override fun getMenuInflater() = android.view.MenuInflater(null)
    }
}

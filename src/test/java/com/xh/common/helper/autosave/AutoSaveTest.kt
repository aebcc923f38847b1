/*
 * Drives the post page from the main tab: type, leave with keep, reopen through the prompt, type
 * again, leave with discard, and reopen. DynamicIssueAutoSaveHelper's cache is read after each
 * step. The cache must follow the field's latest text, survive a kept exit and be gone after a
 * discarded one.
 */
package com.xh.common.helper.autosave

import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.MainActivity
import com.xh.fellowstu.dynamic.tap
import com.xh.fellowstu.dynamic.ui.expect
import com.xh.fellowstu.dynamic.ui.DynamicIssueActivity
import com.xh.fellowstu.dynamic.ui.words
import com.xh.fellowstu.main.ui.PersonPages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The unfinished post is kept while typing, kept or dropped on leaving, and offered back at the next start. */
@RunWith(RobolectricTestRunner::class)
class AutoSaveTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10210)
    }

    /**
     * Lets 300 ms of main-looper time pass after typing, so any save posted with a delay has run
     * before the cache is read.
     */
    private fun typeAndWait(issue: DynamicIssueActivity, text: String) {
        issue.words(text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun anUnfinishedPostIsSavedOfferedBackAndDiscarded() {
        val main = Program.launch().expect<MainActivity>()
        // With no cache, the release tab opens the post page directly.
        val issue = tap(main.findViewById(R.id.tabReleasePage), main).expect<DynamicIssueActivity>()
        typeAndWait(issue, "读书心得写了一半")
        assertEquals("读书心得写了一半", DynamicIssueAutoSaveHelper.getCache()?.word)
        // leaving: keep
        issue.onBackPressed()
        PersonPages.tapText("保留", issue)
        // Choosing keep finishes the page with the draft still cached.
        assertTrue(issue.isFinishing)
        // the next start offers it back
        tap(main.findViewById(R.id.tabReleasePage), main)
        assertTrue(PersonPages.shown("有尚未完成编辑的内容，是否继续上次的编辑"))
        val resumed = PersonPages.tapText("继续编辑", main).expect<DynamicIssueActivity>()
        assertEquals("读书心得写了一半", resumed.findViewById<EditText>(R.id.et_word).text.toString())
        typeAndWait(resumed, "读书心得写了一大半")
        // The cache holds the newest text in full and replaces the earlier draft.
        assertEquals("读书心得写了一大半", DynamicIssueAutoSaveHelper.getCache()?.word)
        // leaving: discard; the next start opens an empty page without asking
        resumed.onBackPressed()
        PersonPages.tapText("不保留", resumed)
        assertNull(DynamicIssueAutoSaveHelper.getCache())
        val fresh = tap(main.findViewById(R.id.tabReleasePage), main).expect<DynamicIssueActivity>()
        // A new page instance with an empty field shows that nothing was restored.
        assertFalse(fresh === resumed)
        assertEquals("", fresh.findViewById<EditText>(R.id.et_word).text.toString())
    }
}

package com.xh.fellowstu.dynamic.ui

import android.graphics.BitmapFactory
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.bean.DraftsInfoDto
import com.xh.common.helper.autosave.HandWritePageResult
import com.xh.common.mmkv.MmkvUtils
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.MainActivity
import com.xh.fellowstu.main.ui.PersonFragment
import com.xh.fellowstu.main.ui.PersonPages
import com.xh.fellowstu.dynamic.backend
import com.xh.fellowstu.dynamic.choose
import com.xh.fellowstu.dynamic.tap
import com.zhitongyunle.xh_handwriting.HandWritingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The handwriting page hands its page to the post (request 4098) or is saved as a draft, which my page's drafts tab lists, opens and deletes. */
@RunWith(RobolectricTestRunner::class)
class HandWriteTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10210)
    }

    /** The student writes one stroke across the page at height y. */
    private fun write(page: HandWriteActivity, y: Float) {
        val hand = page.findViewById<HandWritingView>(R.id.hand)
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 40f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 200f)
            .forEach { (action, x) -> hand.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0)) }
    }

    private fun newPage(issue: DynamicIssueActivity): HandWriteActivity {
        tap(issue.findViewById(R.id.iv_photo_add), issue)
        return choose(issue, "书写").expect<HandWriteActivity>()
    }

    @Test
    fun aHandwrittenPageGoesToThePostOrIsSavedAsADraft() {
        val main = Program.launch().expect<MainActivity>()
        val issue = tap(main.findViewById(R.id.tabReleasePage), main).expect<DynamicIssueActivity>()
        // written and done: the page's picture becomes the post's one picture (request 4098)
        val first = newPage(issue)
        write(first, 60f)
        tap(first.findViewById(R.id.ok), first)
        val result = shadowOf(first).resultIntent.getParcelableExtra<HandWritePageResult>("DATA")!!
        assertTrue(BitmapFactory.decodeFile(result.picUrl).width > 0)
        returnResult(first, issue)
        assertEquals(listOf(result.picUrl), issue.getPhotoList())
        // written and saved as a draft: strokes and picture uploaded, the draft kept on the server
        tap(issue.findViewById(R.id.iv_photo_remove), issue)
        val second = newPage(issue)
        write(second, 60f)
        tap(second.findViewById(R.id.draft), second)
        assertEquals("已保存到草稿箱", ShadowToast.getTextOfLatestToast())
        val drafts = backend("GET", "/api/v1/drafts/users/10210").second
        assertTrue(drafts, drafts.contains(Program.backend.baseUrl + "/files/"))
        // the drafts tab of my page lists it; with no local copy it opens the server copy
        issue.finish()
        val page = PersonPages.mine(main)
        PersonPages.tap(page.requireView().findViewById(R.id.tab_v_drafts), main)
        val draft = page.listAdapter!!.list.filterIsInstance<DraftsInfoDto>().single()
        assertTrue(drafts.contains(draft.id!!))
        val server = PersonPages.tap(draftRow(page), main).expect<HandWriteActivity>()
        assertEquals(draft.id, server.intent.getStringExtra("id"))
        assertEquals(draft.data, server.intent.getStringExtra("params"))
        // written on again, it is kept locally under the same draft: opening it asks, and "继续编辑" takes the local copy
        write(server, 90f)
        val local = MmkvUtils.getDynamicHand()
        assertTrue(local.contains(draft.id!!))
        server.finish()
        PersonPages.tap(draftRow(page), main)
        val resumed = PersonPages.tapText("继续编辑", main).expect<HandWriteActivity>()
        assertEquals(local, resumed.intent.getStringExtra("params"))
        resumed.finish()
        // deleted: gone from the server and the list
        PersonPages.tap(draftRow(page).findViewById(R.id.iv_delete), main)
        PersonPages.tapText("删除", main)
        assertEquals("草稿删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(page.listAdapter!!.list.filterIsInstance<DraftsInfoDto>().isEmpty())
        assertEquals("{\"draftsInfo\":[]}", backend("GET", "/api/v1/drafts/users/10210").second)
    }

    private fun draftRow(page: PersonFragment): View = page.requireView().findViewById<RecyclerView>(R.id.contentView).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<View>(R.id.iv_delete) != null }
    }
}

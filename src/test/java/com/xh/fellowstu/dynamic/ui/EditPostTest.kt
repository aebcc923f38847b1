package com.xh.fellowstu.dynamic.ui

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.helper.autosave.DynamicIssueAutoSaveHelper
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.MainActivity
import com.xh.fellowstu.dynamic.backend
import com.xh.fellowstu.dynamic.choose
import com.xh.fellowstu.dynamic.menuNames
import com.xh.fellowstu.dynamic.row
import com.xh.fellowstu.dynamic.tap
import com.xh.fellowstu.main.ui.PersonPages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** From the person page's menu: edit a refused post, update a passed one (a sensitive word refused), a new post's draft kept; the repeat limits. */
@RunWith(RobolectricTestRunner::class)
class EditPostTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10210)
    }

    private fun menu(main: FragmentActivity, words: String): List<String> {
        tap(row(PersonPages.page(main).requireView(), words).findViewById<View>(R.id.iv_more), main)
        return menuNames(main)
    }

    @Test
    fun aRefusedPostIsEditedAndAPassedOneUpdatedWithinTheirLimits() {
        val main = Program.launch().expect<MainActivity>()
        // a new post's draft is kept aside while other posts are edited and updated
        val draft = tap(main.findViewById(R.id.tabReleasePage), main).expect<DynamicIssueActivity>()
        draft.words("还没写完的新帖")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        draft.onBackPressed()
        PersonPages.tapText("保留", draft)
        PersonPages.mine(main)
        // the limits: edited once already (repeatCount 1), updated three times already
        assertFalse(menu(main, "第二次写的作文提纲").contains("编辑"))
        assertTrue(backend("POST", "/api/v2/release/users/10210/check/status", "{\"type\":1,\"releaseId\":\"R7003\"}").second.contains("编辑次数已用完"))
        assertFalse(menu(main, "改过三次的手抄报").contains("更新学迹"))
        assertTrue(backend("POST", "/api/v2/release/users/10210/check/status", "{\"type\":2,\"releaseId\":\"R7004\"}").second.contains("更新次数已用完"))
        // edit the refused post: re-posted with operate=1, the stored post follows
        assertTrue(menu(main, "我的错题本第一页").contains("编辑"))
        val edit = choose(main, "编辑").expect<DynamicIssueActivity>()
        assertEquals("我的读书笔记", edit.getCurrentTheme()?.themeName)
        edit.words("我的错题本第一页（已订正）")
        tap(edit.findViewById(R.id.tv_issue), edit)
        assertTrue(edit.isFinishing)
        assertEquals(1, DynamicDbHelper.load("R7001")!!.repeatCount)
        assertEquals("我的错题本第一页（已订正）", DynamicDbHelper.load("R7001")!!.content.words)
        val recent = backend("GET", "/api/v1/release/users/10210/recent").second
        assertTrue(recent, recent.contains("我的错题本第一页（已订正）") && !recent.contains("\"我的错题本第一页\""))
        // update the passed post after confirming
        assertTrue(menu(main, "春天的读书笔记").contains("更新学迹"))
        val update = choose(main, "更新学迹").expect<DynamicIssueActivity>()
        assertEquals(View.GONE, update.findViewById<View>(R.id.v_extra_setting).visibility)
        // a sensitive word: only the refusal shows, the post stays as the server has it
        update.words("春天的读书笔记（作弊）")
        tap(update.findViewById(R.id.tv_issue), update)
        PersonPages.tapText("确定更新", update)
        assertEquals("检测到敏感词：作弊", ShadowToast.getTextOfLatestToast())
        assertFalse(update.isFinishing)
        assertEquals("春天的读书笔记", DynamicDbHelper.load("R7002")!!.content.words)
        update.words("春天的读书笔记（补充了插图）")
        tap(update.findViewById(R.id.tv_issue), update)
        PersonPages.tapText("确定更新", update)
        assertTrue(update.isFinishing)
        assertEquals(1, DynamicDbHelper.load("R7002")!!.repeatReleaseCount)
        assertTrue(backend("GET", "/api/v1/release/users/10210/recent").second.contains("春天的读书笔记（补充了插图）"))
        assertEquals("还没写完的新帖", DynamicIssueAutoSaveHelper.getCache()?.word)
    }
}

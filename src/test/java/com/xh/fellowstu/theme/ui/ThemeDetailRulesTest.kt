package com.xh.fellowstu.theme.ui

import androidx.fragment.app.FragmentActivity
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.mmkv.MmkvUtils
import com.xh.fellowstu.Program
import com.xh.fellowstu.theme.view.ThemeDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/**
 * The theme detail's rules for 方舟 (10150, 初二, area 330106, who blocks 白桦): the grade kept in MMKV, scope and grade
 * filtering, all pages stored and read back 30 a page, the watermark merge, blocked authors' posts marked.
 */
@RunWith(RobolectricTestRunner::class)
class ThemeDetailRulesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10150)
    }

    private fun reopen(main: FragmentActivity, detail: ThemeDetailActivity?, scope: Int, grade: Int): ThemeDetailFragment {
        detail?.finish()
        Program.follow(main)
        MmkvUtils.saveScopeId(scope)
        MmkvUtils.saveThemeDetailGrade(mapOf("T104" to grade))
        return shownPage(openTheme(main, 3), "T104")
    }

    @Test
    fun gradeScopePagingWatermarkAndBlockedAuthors() {
        val main = Program.launch() as FragmentActivity
        // the area scope with 初一 kept for the theme: only 初一's post of the area is fetched and shown
        var page = reopen(main, null, 1, 21)
        assertEquals(listOf("R4034"), ids(page))
        assertFalse(stored("T104").any { it.releaseId == "R4005" })
        assertEquals(21, MmkvUtils.getThemeDetailGradeCache()["T104"])
        // a kept grade the theme does not offer falls back to the student's own, which is kept
        page = reopen(main, page.activity as ThemeDetailActivity, 1, 31)
        assertEquals(22, MmkvUtils.getThemeDetailGradeCache()["T104"])
        assertEquals(posts(1..30), ids(page))
        assertFalse(stored("T104").any { it.releaseId == "R4035" })
        scrollToEnd(page)
        assertEquals(posts(1..33), ids(page))
        assertTrue(page.refreshController.listAdapter.list.single { it.releaseId == "R4033" }.isShield)
        assertFalse(page.refreshController.listAdapter.list.single { it.releaseId == "R4032" }.isShield)
        assertEquals(DBUtil.getDynamicBeanTable().load("R4001").updateTime, DynamicDbHelper.getThemeMaxTime("L104", 22, "330106", 1))
        // the next refresh asks only for what changed since the watermark and merges it into the database
        DBUtil.getDynamicBeanTable().deleteByKey("R4002")
        val delete = URL(Program.backend.baseUrl + "/api/v2/release/users/10151/releaseIds/R4003").openConnection() as HttpURLConnection
        delete.requestMethod = "DELETE"
        assertEquals(200, delete.responseCode)
        pullDown(page)
        assertEquals(listOf("R4001", "R4004", "R4005"), ids(page).take(3))
        assertEquals(1, DBUtil.getDynamicBeanTable().load("R4003").status)
        assertTrue(DynamicDbHelper.getThemeMaxTime("L104", 22, "330106", 1) > DBUtil.getDynamicBeanTable().load("R4001").updateTime)
        // the platform scope has its own watermark: everything of the grade comes, the other area's post too
        page = reopen(main, page.activity as ThemeDetailActivity, 2, 22)
        assertTrue(stored("T104").map { it.releaseId }.containsAll(listOf("R4002", "R4035")))
        assertEquals(listOf("R4001", "R4002", "R4004"), ids(page).take(3))
    }
}

/*
 * The tests start the program, find the study-theme fragment, and check what its feed shows
 * against what it stores in the database and what it opens. The top-level helper studyTheme is
 * also used by the other theme tests to reach that fragment. One test follows a row's "more"
 * control into ThemeDetailActivity. The other follows the notice banner into NoticeDetailActivity
 * and then closes it, which sets a shared flag.
 */
package com.xh.fellowstu.theme.view

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.helper.TemporaryConfigHelper
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.texts
import com.xh.fellowstu.notice.ui.NoticeDetailActivity
import com.xh.fellowstu.theme.ui.ThemeDetailActivity
import com.xh.fellowstu.view.notice.NoticeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Looks through the activity's fragments and their direct child fragments; single() throws unless
 * exactly one StudyThemeFragment is found, so a second copy or a deeper nesting fails every test
 * that calls it.
 */
internal fun studyTheme(main: FragmentActivity): StudyThemeFragment =
    main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
        .filterIsInstance<StudyThemeFragment>().single()

/** The theme tab from the program's start, its themes, latest posts and notice banner. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemeFeedTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun themesAndTheirLatestPostsAreShownAndStoredAndMoreOpensTheTheme() {
        val main = Program.launch() as FragmentActivity
        val feed = studyTheme(main).requireView()
        val shown = texts(feed)
        // Passing the whole text list as the message shows everything on screen when a theme name
        // is missing.
        assertTrue(shown.toString(), shown.containsAll(listOf("我的读书笔记", "数学错题分享", "校园生活")))
        // 高中学习方法 belongs to the other period; it only appears after the range is switched.
        assertFalse(shown.contains("高中学习方法"))
        // Sorting makes the check independent of the order in which the table returns rows.
        assertEquals(listOf("T101", "T102", "T103", "T104"), DBUtil.getStudyThemeBeanTable().loadAll().map { it.themeId }.sorted())
        val rows = studyTheme(main).latestDynamicAdapter.data.associate { it.themeName to it.studentReleaseDtoList!!.map { d -> d.releaseId } }
        // associate keeps insertion order, so this checks the order of the themes in the feed, not
        // just which themes it contains.
        assertEquals(listOf("我的读书笔记", "数学错题分享", "校园生活", "英语角"), rows.keys.toList())
        assertEquals(listOf("R4001", "R4002", "R4003", "R4004"), rows["英语角"])
        // the latest public posts per theme of the period (four at most) are what is stored; R1007 is still under review, R1006 private
        val stored = DBUtil.getDynamicBeanTable().loadAll().map { it.releaseId }
        // Both sides are sorted lists, not sets, so an extra stored post or a post stored twice
        // fails as surely as a missing one.
        assertEquals(rows.values.flatten().sorted(), stored.sorted())
        assertTrue(rows.values.all { it.size <= 4 } && stored.containsAll(listOf("R1001", "R1003", "R1004")) && "R1006" !in stored && "R1007" !in stored)
        // getChildAt counts the rows the RecyclerView has laid out, not adapter positions, so
        // index 1 is the second visible row.
        val row = feed.findViewById<RecyclerView>(R.id.recycler_latest_dynamic).getChildAt(1)
        row.findViewById<View>(R.id.layout_more).performClick()
        val detail = Program.follow(main)
        assertEquals(ThemeDetailActivity::class.java, detail.javaClass)
    }

    @Test
    fun noticeBannerShowsTheNoticeOpensItAndClosesForTheSession() {
        val main = Program.launch() as FragmentActivity
        val banner = studyTheme(main).requireView().findViewById<NoticeView>(R.id.notice_view)
        assertEquals(View.VISIBLE, banner.visibility)
        assertTrue(texts(banner).contains("社区规范更新通知"))
        banner.findViewById<View>(R.id.ncv_notice).performClick()
        assertEquals(NoticeDetailActivity::class.java, Program.follow(main).javaClass)
        banner.findViewById<View>(R.id.ic_notice_cancel).performClick()
        assertEquals(View.GONE, banner.visibility)
        // The close is recorded in TemporaryConfigHelper as well as by hiding the view.
        assertTrue(TemporaryConfigHelper.NOTICE_CLOSE)
        // The flag outlives this test, so it is cleared here; otherwise later launches in the same
        // process would start with the banner closed.
        TemporaryConfigHelper.NOTICE_CLOSE = false
    }
}

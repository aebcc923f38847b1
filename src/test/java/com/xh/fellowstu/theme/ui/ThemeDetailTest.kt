/*
 * Covers the theme detail opened from an icon in the theme feed's header: the theme tabs, the
 * stored and shown posts, the sort choices, the story dialog, opening a post with the list's ids,
 * the post button and the norms pages. The top-level helpers are shared with ThemeDetailRulesTest.
 * openTheme taps a header icon and returns the detail, and shownPage picks the list fragment by
 * its THEME argument. ids reads the adapter's release ids, and posts builds ids such as R4001.
 * scrollToEnd and pullDown trigger paging and refresh, then follow the app. stored reads one
 * theme's rows from the local table.
 */
package com.xh.fellowstu.theme.ui

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.databaseapi.table.StudyThemeBean
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.dialog.StoryDetailDialogFragment
import com.xh.fellowstu.dynamic.ui.DynamicDetailActivity
import com.xh.fellowstu.dynamic.ui.DynamicIssueActivity
import com.xh.fellowstu.dynamic.ui.params.DynamicIssueDefParams
import com.xh.fellowstu.main.texts
import com.xh.fellowstu.main.ui.CommunityNormsActivity
import com.xh.fellowstu.theme.view.PostNormsActivity
import com.xh.fellowstu.theme.view.ThemeDetailFragment
import com.xh.fellowstu.theme.view.studyTheme
import com.xh.fellowstu.view.theme.ThemeMainView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Taps the theme icon at [index] in the feed's header and returns the theme detail it opens. */
internal fun openTheme(main: FragmentActivity, index: Int): ThemeDetailActivity {
    // The header must be child 0 of the feed list and a ThemeMainView; its first child is the
    // icons list.
    val header = studyTheme(main).requireView().findViewById<RecyclerView>(R.id.recycler_latest_dynamic).getChildAt(0) as ThemeMainView
    val icons = header.getChildAt(0) as RecyclerView
    // scrollToPosition only requests the scroll; idling runs the layout that binds the holder,
    // without which findViewHolderForAdapterPosition returns null for an off-screen icon and !!
    // throws.
    icons.scrollToPosition(index)
    shadowOf(Looper.getMainLooper()).idle()
    icons.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    return Program.follow(main) as ThemeDetailActivity
}

/** The list page of the theme shown. */
internal fun shownPage(detail: ThemeDetailActivity, themeId: String): ThemeDetailFragment =
    detail.supportFragmentManager.fragments.filterIsInstance<ThemeDetailFragment>()
        .single { it.requireArguments().getParcelable<StudyThemeBean>("THEME")!!.themeId == themeId }

/**
 * Reads the adapter's current list, so the result follows the active sort and any pages loaded so
 * far.
 */
internal fun ids(page: ThemeDetailFragment): List<String> = page.refreshController.listAdapter.list.map { it.releaseId }

/**
 * Example: posts(1..3) gives R4001, R4002, R4003.
 */
internal fun posts(range: IntRange) = range.map { "R${4000 + it}" }

/** The student scrolls to the end of the list, where the next page loads. */
internal fun scrollToEnd(page: ThemeDetailFragment) {
    val list = page.requireView().findViewById<RecyclerView>(R.id.contentView)
    // Jumping to the last item is what makes the list ask for its next page; follow then runs the
    // load.
    list.scrollToPosition(list.adapter!!.itemCount - 1)
    Program.follow(page.requireActivity())
}

/** The student pulls the list down to refresh it. */
internal fun pullDown(page: ThemeDetailFragment) {
    val layout = page.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshFrameLayout)
    // mListener is a private field of SwipeRefreshLayout; reading it by reflection fires the
    // refresh without a drag gesture, but ties this helper to that field's name.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    Program.follow(page.requireActivity())
}

/**
 * Loads the whole dynamic table and filters it in memory by themeId.
 */
internal fun stored(themeId: String): List<DynamicBean> = DBUtil.getDynamicBeanTable().loadAll().filter { it.themeId == themeId }

/** A theme icon opens the theme's tab with its posts in four sorts; the post button and 内容规范. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThemeDetailTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun aThemeIconOpensItsPostsInFourSortsThePostButtonAndTheNorms() {
        val main = Program.launch() as FragmentActivity
        val detail = openTheme(main, 3)
        val tabs = detail.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        // Four tabs, and opening from icon 3 selects tab 3, which shows theme T104.
        assertEquals(4, tabs.tabCount)
        assertEquals(3, tabs.selectedTabPosition)
        val page = shownPage(detail, "T104")
        // all pages of the student's grade on the platform are stored; the first 30, newest first, are shown
        assertEquals(posts(1..33) + "R4035", stored("T104").map { it.releaseId }.sorted())
        // Stored rows are sorted because storage order is not display order; R4001 to R4033 plus
        // R4035 are stored, but only the first 30 are shown until the list is scrolled.
        assertEquals(posts(1..30), ids(page))
        val sorts = page.requireView().findViewById<android.widget.RadioGroup>(R.id.radio_group_sort)
        // Each sort is a RadioGroup child that is clicked and then followed; the adapter list is
        // replaced by that sort's result.
        sorts.getChildAt(1).performClick().also { Program.follow(detail) }
        assertEquals(listOf("R4020", "R4025", "R4001"), ids(page).take(3))
        sorts.getChildAt(2).performClick().also { Program.follow(detail) }
        // Sorts 2 and 3 list only two posts each, so they filter the posts instead of reordering
        // them all.
        assertEquals(listOf("R4015", "R4008"), ids(page))
        sorts.getChildAt(3).performClick().also { Program.follow(detail) }
        assertEquals(listOf("R4005", "R4012"), ids(page))
        val list = page.requireView().findViewById<RecyclerView>(R.id.contentView)
        assertTrue(list.layoutManager is StaggeredGridLayoutManager)
        // Under the last sort, child 0 of the staggered grid is R4005.
        list.getChildAt(0).findViewById<View>(R.id.llReleaseStoryContent).performClick()
        Program.follow(detail)
        // The story dialog is a child fragment of the list page, not of the activity.
        val story = page.childFragmentManager.fragments.filterIsInstance<StoryDetailDialogFragment>().single()
        assertEquals("这篇背后的故事：第5篇是在英语角写的。", story.requireView().findViewById<TextView>(R.id.tv_story_content).text.toString())
        story.requireView().findViewById<View>(R.id.ivCloseStoryDialog).performClick()
        Program.follow(detail)
        // a post opens in the detail with the list's ids for the previous/next tool
        list.getChildAt(0).performClick()
        // A plain click on the item opens the post detail.
        val post = Program.follow(detail)
        assertEquals(DynamicDetailActivity::class.java, post.javaClass)
        assertEquals("R4005", post.intent.getStringExtra("dId"))
        // The ids passed are those of the list in its current sort, only two here.
        assertEquals(listOf("R4005", "R4012"), post.intent.getStringArrayListExtra("dynamicIds"))
        post.finish()
        // the post button opens publishing with the theme set
        detail.findViewById<View>(R.id.iv_post).performClick()
        val issue = Program.follow(detail)
        assertEquals(DynamicIssueActivity::class.java, issue.javaClass)
        assertEquals("T104", issue.intent.getParcelableExtra<DynamicIssueDefParams>("ext_def_params")!!.themeBean!!.themeId)
        issue.finish()
        // 内容规范 opens the norms, whose link opens the community norms
        fun find(v: View): TextView? = if (v is TextView && v.text == "内容规范") v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The local find checks the view itself first, then the first match among its children.
        find(detail.window.decorView)!!.performClick()
        val norms = Program.follow(detail)
        assertEquals(PostNormsActivity::class.java, norms.javaClass)
        val info = norms.findViewById<TextView>(R.id.infoText)
        // The link is followed by calling the single ClickableSpan's onClick directly, with no
        // touch on the text.
        assertTrue(info.text.startsWith("为了打造一个友善平等、积极向上的社区") && info.text.endsWith("详见《社区规范》"))
        (info.text as Spanned).getSpans(0, info.text.length, ClickableSpan::class.java).single().onClick(info)
        val community = Program.follow(norms)
        assertEquals(CommunityNormsActivity::class.java, community.javaClass)
        assertTrue(texts(community.window.decorView).containsAll(listOf("学迹社区规范", "一、禁止发布的内容")))
    }
}

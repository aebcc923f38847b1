/*
 * Tests the following page of the theme tab with four classes, each booting its own program: user
 * 10001 follows two students, and user 10050 follows none. Helpers open the page, pull it down to
 * refresh, and find rows, post cards, recommended users and their follow buttons by the text they
 * show. The feed itself is read as release ids from the adapter's list. Expected recommendations
 * are asked of the test back-end directly, so screen and server answers are compared. After each
 * tap the program is followed, so network answers and new screens settle before the test checks
 * them.
 */
package com.xh.fellowstu.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.helper.MyFocusHelper
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.ui.DynamicDetailActivity
import com.xh.fellowstu.main.adapter.DynamicFocusAdapter
import com.xh.fellowstu.main.ui.DynamicFocusFragment
import com.xh.fellowstu.main.ui.PersonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

// The following page of the theme tab, and the rules they rest on: one program start per class.

/** Opens the second page of the theme tab ("关注") and returns it once loaded. */
private fun focusPage(top: FragmentActivity): DynamicFocusFragment {
    // The tab tap opens the page, and follow lets its first load finish before the fragment is
    // looked up.
    top.findViewById<View>(R.id.tab_focus).performClick()
    Program.follow(top)
    // The page may sit in a child fragment manager, so the activity's fragments and their direct
    // children are searched, one level down.
    return top.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
        .filterIsInstance<DynamicFocusFragment>().single()
}

/** The student pulls the list down to refresh it. */
private fun pullDown(page: DynamicFocusFragment) {
    val layout = page.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshFrameLayout)
    // The refresh listener is private to SwipeRefreshLayout, so it is read from the mListener
    // field by reflection and called as a pull would call it; renaming that field in the library
    // breaks this.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    Program.follow(page.requireActivity())
}

/**
 * Only the rows currently laid out as RecyclerView children are returned, not every adapter item.
 */
private fun rows(page: DynamicFocusFragment): List<View> =
    page.requireView().findViewById<RecyclerView>(R.id.contentView).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

/** The posts the list holds, in order. */
private fun feed(page: DynamicFocusFragment): List<String> =
    (page.requireView().findViewById<RecyclerView>(R.id.contentView).adapter as? DynamicFocusAdapter)?.list?.map { it.releaseId } ?: emptyList()

/**
 * Returns the first laid-out row with any text containing the words, and throws if none does.
 */
private fun card(page: DynamicFocusFragment, words: String): View = rows(page).first { v -> texts(v).any { it.contains(words) } }

/** A recommended student's row (in the header or the empty page) and its follow button. */
private fun recommended(root: View, name: String): View {
    // A match must be a direct child of a RecyclerView whose name view reads exactly the name, so
    // the row itself is returned and not a view inside it; other views are searched depth first,
    // and the first match in layout order wins.
    fun find(v: View): View? = if (v.parent is RecyclerView && v.findViewById<TextView>(R.id.tv_item_focus_recommend_user_name)?.text == name) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    // Throws if no row of that name is shown.
    return find(root)!!
}

private fun followButton(root: View, name: String): TextView = recommended(root, name).findViewById(R.id.tv_item_focus_recommend_user_action)

/**
 * Clicks, then follows the program from top.
 */
private fun click(v: View, top: FragmentActivity) = v.performClick().also { Program.follow(top) }

/**
 * The names of the laid-out rows in a recommendation list; the view passed must be a RecyclerView.
 */
private fun names(list: View): List<String> = (list as RecyclerView).let { rv ->
    (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_item_focus_recommend_user_name).text.toString() }
}

/** What the back-end recommends to a user (type 1 the header, 2 the empty page) besides those already shown. */
private fun recommendation(user: Long, type: Int, shown: List<Long> = emptyList()): List<Pair<Long, String>> {
    // A POST whose body lists the ids already shown, written with Kotlin's list text: listOf(1L,
    // 2L) gives {"userRecommendList": [1, 2]}, and the default gives an empty array.
    val call = URL(Program.backend.baseUrl + "/api/v1/focus/users/$user/type/$type/recommendation").openConnection() as HttpURLConnection
    call.requestMethod = "POST"
    call.doOutput = true
    call.outputStream.use { it.write("{\"userRecommendList\": $shown}".toByteArray()) }
    val list = com.google.gson.JsonParser.parseString(call.inputStream.reader().readText()).asJsonObject.getAsJsonArray("userList")
    // Pairs of id and name, in the order the back-end returns them.
    return list.map { it.asJsonObject.let { u -> u["userId"].asLong to u["userName"].asString } }
}

/**
 * Returns the first showing dialog's view with that id, and throws if no showing dialog holds one.
 */
private fun shownDialogView(id: Int): View =
    ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOf { it.window!!.decorView.findViewById<View>(id) }

@RunWith(RobolectricTestRunner::class)
class FollowingFeedTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun followedStudentsPostsWithRecommendedUsersAndCardActions() {
        val top = Program.launch() as FragmentActivity
        val page = focusPage(top)
        // posts of the two students followed (陈思远, 王雨桐), newest first; the ids and posts kept
        assertEquals(listOf("R1005", "R1003", "R1001"), feed(page))
        assertEquals(setOf(10002L, 10003L), MyFocusHelper.getMyFocusIds().toSet())
        assertNotNull(DynamicDbHelper.load("R1005"))
        // the header shows the back-end's recommendations: students not followed, not oneself
        val header = names(page.requireView().findViewById(R.id.rcv_focus_header_content))
        val recommended = recommendation(10001, 1)
        // Only the first three names are compared, because only laid-out header rows are read.
        assertEquals(recommended.map { it.second }.take(3), header.take(3))
        assertTrue(recommended.isNotEmpty() && recommended.none { it.first in setOf(10001L, 10002L, 10003L) })
        // like and collect a card; a refresh shows the back-end kept both
        click(card(page, "几何辅助线").findViewById(R.id.v_praise), top)
        click(card(page, "几何辅助线").findViewById(R.id.v_count), top)
        // The refresh reloads from the back-end, so the selected states and counts of 1 below show
        // that the server kept both actions.
        pullDown(page)
        val post = card(page, "几何辅助线")
        assertTrue(post.findViewById<View>(R.id.dynamic_praise_status).isSelected)
        assertEquals("1", post.findViewById<TextView>(R.id.dynamic_praise).text.toString())
        assertTrue(post.findViewById<View>(R.id.collect_status).isSelected)
        assertEquals("1", post.findViewById<TextView>(R.id.collect_count).text.toString())
        // the avatar opens the author's page
        val person = Program.follow(top.also { post.findViewById<View>(R.id.tv_user_head).performClick() })
        assertEquals(PersonActivity::class.java, person.javaClass)
        assertEquals(10002L, person.intent.getLongExtra("UserId", 0))
        person.finish()
        // the post opens in the detail with the feed's ids for the previous/next tool
        val detail = Program.follow(top.also { post.performClick() })
        assertEquals(DynamicDetailActivity::class.java, detail.javaClass)
        assertEquals("R1005", detail.intent.getStringExtra("dId"))
        assertEquals(listOf("R1005", "R1003", "R1001"), detail.intent.getStringArrayListExtra("dynamicIds"))
    }
}

@RunWith(RobolectricTestRunner::class)
class EmptyFollowingFeedTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10050)
    }

    @Test
    fun withNobodyFollowedThePageRecommendsStudentsToFollowAndVisit() {
        val top = Program.launch() as FragmentActivity
        val page = focusPage(top)
        // With nobody followed, the empty-page list is shown instead of a feed.
        val empty = page.requireView().findViewById<View>(R.id.rcv_empty_content)
        assertTrue(empty.isShown)
        val first = names(empty)
        // The shown names must equal the back-end's type-2 list in full, six of them; their ids
        // are kept to ask for the next batch.
        val firstIds = recommendation(10050, 2).also { assertEquals(it.map { u -> u.second }, first) }.map { it.first }
        assertEquals(6, first.size)
        // follow one; visit another
        val follow = followButton(empty, "赵一鸣")
        click(follow, top)
        assertEquals("已关注", follow.text.toString())
        // Tapping the row itself, not its button, opens the person page.
        val person = Program.follow(top.also { recommended(empty, "星河").performClick() })
        assertEquals(PersonActivity::class.java, person.javaClass)
        assertEquals(10091L, person.intent.getLongExtra("UserId", 0))
        person.finish()
        // 换一批: the students not shown yet
        click(page.requireView().findViewById(R.id.ll_empty_change), top)
        // The next batch is asked with the first six ids marked as shown, and the page must show
        // exactly that answer.
        assertEquals(recommendation(10050, 2, firstIds).map { it.second }, names(empty))
        assertTrue(names(empty).isNotEmpty())
        // the followed student's posts fill the page
        pullDown(page)
        assertEquals(listOf("R1004"), feed(page))
        // The local followed ids now hold only the one new follow.
        assertEquals(setOf(10004L), MyFocusHelper.getMyFocusIds().toSet())
    }
}

@RunWith(RobolectricTestRunner::class)
class FollowChangesFeedTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun followingAStudentAddsTheirPostsAndUnfollowingAfterConfirmRemovesThem() {
        val top = Program.launch() as FragmentActivity
        val page = focusPage(top)
        // The recommended student is found in the first laid-out row, the page's header of
        // recommendations.
        click(followButton(rows(page)[0], "赵一鸣"), top)
        val unfollow = followButton(rows(page)[0], "赵一鸣").also { assertEquals("已关注", it.text.toString()) }
        click(unfollow, top)
        // Unfollowing asks for confirmation in a dialog; the tap on its tv_unfollow view completes
        // it.
        click(shownDialogView(R.id.tv_unfollow), top)
        assertEquals("关注", followButton(rows(page)[0], "赵一鸣").text.toString())
        pullDown(page)
        // After unfollowing, the refreshed feed holds only the two original students' posts;
        // following again puts R1004 between them, newest first.
        assertEquals(listOf("R1005", "R1003", "R1001"), feed(page))
        click(followButton(rows(page)[0], "赵一鸣"), top)
        pullDown(page)
        assertEquals(listOf("R1005", "R1004", "R1003", "R1001"), feed(page))
        assertEquals(setOf(10002L, 10003L, 10004L), MyFocusHelper.getMyFocusIds().toSet())
    }
}

@RunWith(RobolectricTestRunner::class)
class FollowingFeedRulesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun aClosedHeaderStaysOffUntilTheNextLaunchAndADeletedPostIsRefused() {
        val top = Program.launch() as FragmentActivity
        val page = focusPage(top)
        val header = page.requireView().findViewById<View>(R.id.iv_focus_header_close)
        click(header, top)
        pullDown(page)
        // After closing the header and refreshing, the page no longer holds a close view at all.
        assertTrue(page.requireView().findViewById<View>(R.id.iv_focus_header_close) == null)
        // the author deletes a post the list still shows: opening it is refused and the card goes
        val delete = URL(Program.backend.baseUrl + "/api/v2/release/users/10002/releaseIds/R1005").openConnection() as HttpURLConnection
        delete.requestMethod = "DELETE"
        assertEquals(200, delete.responseCode)
        // Opening the card stays on MainActivity with the toast, and R1005 leaves the adapter's
        // list without a refresh.
        val shown = Program.follow(top.also { card(page, "几何辅助线").performClick() })
        assertEquals(MainActivity::class.java, shown.javaClass)
        assertEquals("学友圈已删除，无法查看", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("R1003", "R1001"), feed(page))
        // the next launch shows the recommendations again
        val again = focusPage(Program.launch() as FragmentActivity)
        assertNotNull(again.requireView().findViewById<View>(R.id.iv_focus_header_close))
    }
}

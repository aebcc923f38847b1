/*
 * Signs in as user 10170, opens the following tab through focusFeed, and enters a post's detail
 * from that feed. The previous/next tool walks the ordered list of post ids the intent carries and
 * skips posts the back end no longer offers. The other tests open a story from the author's page
 * and check how the detail orders the comments it takes from the database.
 */
package com.xh.fellowstu.dynamic

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.adapter.CommentInfoAdapter
import com.xh.fellowstu.dynamic.dialog.StoryDetailDialogFragment
import com.xh.fellowstu.dynamic.ui.DynamicDetailActivity
import com.xh.fellowstu.main.texts
import com.xh.fellowstu.main.ui.DynamicFocusFragment
import com.xh.fellowstu.main.ui.PersonFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The previous/next tool from the following feed: deleted and private posts are skipped, the ends say so. */
@RunWith(RobolectricTestRunner::class)
class PostChangeToolTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10170)
    }

    /** From the start, the following tab: the main screen and the feed's view. */
    private fun focusFeed(): Pair<FragmentActivity, View> {
        // Each test starts from a fresh launch, so the feed reflects the back end's state at that
        // moment.
        val main = Program.launch() as FragmentActivity
        tap(main.findViewById(R.id.tab_focus), main)
        // Collects the top-level fragments and their direct children, so the feed fragment is
        // found in either place. single() fails if there is none or more than one.
        val page = main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<DynamicFocusFragment>().single()
        return main to page.requireView()
    }

    @Test
    fun nextSkipsThePostsDeletedOrMadePrivateSinceTheFeedLoaded() {
        val (main, feed) = focusFeed()
        val detail = tap(listRow(feed, "纸杯电话"), main) as DynamicDetailActivity
        assertEquals("R5004", detail.headView!!.releaseId)
        // The feed passes its post ids in display order, and the tool moves along this list.
        assertEquals(listOf("R5004", "R5003", "R5002", "R5001"), detail.intent.getStringArrayListExtra("dynamicIds"))
        // on a post with both buttons, a tap on the line between them is the tool's own click, which the analytics hear of
        tap(detail.findViewById(R.id.flNextImage), detail)
        assertEquals("R5003", detail.headView!!.releaseId)
        // Advances the main looper's clock by one second, so delayed work posted by the page
        // change runs before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val line = detail.findViewById<View>(R.id.viewCenterLine)
        // Clearing the log means only events logged from the touch below are checked.
        ShadowLog.clear()
        // A down event then an up event at the line's horizontal centre, sent to its grandparent,
        // form a single tap.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            (line.parent.parent as View).dispatchTouchEvent(MotionEvent.obtain(0, 0, it, line.left + line.width / 2f, line.height / 2f, 0))
        }
        assertTrue(ShadowLog.getLogsForTag("SensorsDataAPI").any { it.msg.startsWith("\$AppClick") })
        tap(detail.findViewById(R.id.flPreImage), detail)
        assertEquals("R5004", detail.headView!!.releaseId)
        // meanwhile R5003's author deletes it and R5002's author makes it private
        assertEquals(200, backend("DELETE", "/api/v2/release/users/10173/releaseIds/R5003").first)
        assertEquals(200, backend("POST", "/api/v1/release/R5002/users/10171/update/private", "{\"status\":2}").first)
        // From R5004, next skips R5003 (deleted) and R5002 (private) and lands on R5001, the last
        // id, which still has a previous post.
        tap(detail.findViewById(R.id.flNextImage), detail)
        assertEquals("R5001", detail.headView!!.releaseId)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.flPreImage).visibility)
        // past the last post the tool says so and hides "next"; "previous" goes back over the skipped ones
        tap(detail.findViewById(R.id.flNextImage), detail)
        // A tap on next past the last id only shows the toast and hides next. The shown post does
        // not change.
        assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast())
        assertNotEquals(View.VISIBLE, detail.findViewById<View>(R.id.flNextImage).visibility)
        // From R5001, previous skips the same two posts back to R5004, the first id, so previous
        // hides and next shows again.
        tap(detail.findViewById(R.id.flPreImage), detail)
        assertEquals("R5004", detail.headView!!.releaseId)
        assertFalse(detail.findViewById<View>(R.id.flPreImage).visibility == View.VISIBLE)
        assertTrue(detail.findViewById<View>(R.id.flNextImage).visibility == View.VISIBLE)
    }

    @Test
    fun aStoryOpensFromTheAuthorsPage() {
        val (main, feed) = focusFeed()
        // The avatar on the "错题整理" row opens its author's page, whose intent carries the author's
        // id, 10171.
        val person = tap(listRow(feed, "错题整理").findViewById(R.id.tv_user_head), main) as FragmentActivity
        assertEquals(10171L, person.intent.getLongExtra("UserId", 0))
        val posts = person.supportFragmentManager.fragments.filterIsInstance<PersonFragment>().single()
        tap(listRow(posts.requireView(), "错题整理").findViewById(R.id.llStoryTag), person)
        val story = person.supportFragmentManager.fragments.filterIsInstance<StoryDetailDialogFragment>().single()
        assertTrue(texts(story.dialog!!.window!!.decorView).any { it.contains("和同桌一起商量出来的") })
        // the tablet turns: the recreated dialog shows the same story
        val again = Program.recreate(person) as FragmentActivity
        val shownAgain = again.supportFragmentManager.fragments.filterIsInstance<StoryDetailDialogFragment>().single()
        assertTrue(texts(shownAgain.dialog!!.window!!.decorView).any { it.contains("和同桌一起商量出来的") })
    }

    @Test
    fun commentsComeFromTheDatabasePinnedFirstWithTwoRepliesEach() {
        val (main, feed) = focusFeed()
        val detail = tap(listRow(feed, "错题整理"), main) as DynamicDetailActivity
        val list = detail.findViewById<ListView>(R.id.contentView)
        val comments = ((list.adapter as HeaderViewListAdapter).wrappedAdapter as CommentInfoAdapter).list
        // The order C5102 then C5101 puts the pinned comment first. Only two replies of C5101 are
        // attached, although its discussCount is 3.
        assertEquals(listOf("C5102", "C5101"), comments.map { it.commentId })
        assertEquals(listOf("C5103", "C5104"), comments[1].discussDtoList.map { it.commentId })
        assertEquals(3, comments[1].discussCount)
        // Five C51 rows in the database against four ids shown (two comments, two replies) means
        // the database holds at least one reply the list leaves out.
        assertEquals(5, DBUtil.getCommentBeanTable().loadAll().count { it.commentId.startsWith("C51") })
    }
}

/*
 * Covers two rules for student 10231, who has 21 followers and a full black hole. The follower
 * list loads 20 people per page, and scrolling to its end fetches the rest. From a follower's
 * page, the more menu's black hole entry is then refused: a toast is shown, no confirmation dialog
 * appears, and the server's black list keeps its three ids.
 */
package com.xh.fellowstu.mine.ui

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.ui.PersonActivity
import com.xh.fellowstu.main.ui.PersonPages
import com.xh.fellowstu.main.ui.PersonPages.get
import com.xh.fellowstu.main.ui.PersonPages.header
import com.xh.fellowstu.main.ui.PersonPages.tap
import com.xh.fellowstu.main.ui.PersonPages.tapText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

// Rules of the follow lists and the black hole for a student with 21 followers and a full black hole (degree 2: 3 places, all taken).
@RunWith(RobolectricTestRunner::class)
class FollowerPagingAndFullBlackHoleTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10231)
    }

    @Test
    fun followersComeTwentyAPageAndAFullBlackHoleTakesNoMore() {
        val top = Program.launch() as FragmentActivity
        val page = PersonPages.mine(top)
        val list = tap(header(page, R.id.tvFollower), top) as UserFollowActivity
        assertEquals("关注我的（21人）", list.findViewById<TextView>(R.id.titleText).text.toString())
        val rv = list.findViewById<RecyclerView>(R.id.contentView)
        // The first page holds 20 of the 21 followers, as the title's count shows.
        assertEquals(20, (rv.adapter as com.xh.fellowstu.mine.adapter.UserFollowAdapter).list.size)
        // scrolling to the end loads the next page
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        Program.follow(list)
        assertEquals(21, (rv.adapter as com.xh.fellowstu.mine.adapter.UserFollowAdapter).list.size)
        // a follower's page: the black hole is full
        rv.scrollToPosition(0)
        Program.follow(list)
        val person = tap(rv.getChildAt(0), list) as PersonActivity
        tap(header(PersonPages.page(person), R.id.iv_more), person)
        tapText("吸入小黑洞", person)
        assertEquals("小黑洞名额已满", ShadowToast.getTextOfLatestToast())
        // With the black hole full, no 确定 confirmation dialog is shown at all.
        assertFalse(PersonPages.shown("确定"))
        // The server's black list still holds exactly the same three ids, so nothing was added.
        assertEquals(listOf(10244L, 10245L, 10246L), get("/api/v1/black/users/10231/list").asJsonArray.map { it.asLong })
    }
}

package com.xh.fellowstu.main.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.ui.PersonPages.header
import com.xh.fellowstu.main.ui.PersonPages.posts
import com.xh.fellowstu.main.ui.PersonPages.tap
import com.xh.fellowstu.mine.ui.UserFollowActivity
import com.xh.fellowstu.mine.ui.UserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

// My page on the mine tab, and the only-marrow filter it rests on.
@RunWith(RobolectricTestRunner::class)
class MyPageTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10230)
    }

    @Test
    fun mineTabShowsMyHeaderBadgePostsAndCollectionsWithTheMarrowFilter() {
        val top = Program.launch() as FragmentActivity
        val page = PersonPages.mine(top)
        assertEquals("顾言", (header(page, R.id.userName) as TextView).text.toString())
        assertEquals("2", (header(page, R.id.tvFollowing) as TextView).text.toString())
        assertEquals("2", (header(page, R.id.tvFollower) as TextView).text.toString())
        assertEquals("每天记一道错题", (header(page, R.id.tvIntroduction) as TextView).text.toString())
        // three unread messages light the message icon
        assertTrue(header(page, R.id.ivMessage).isSelected)
        // my posts, the private one too, newest first, kept in the database
        assertEquals(listOf("R8003", "R8002", "R8001"), posts(page))
        assertNotNull(DynamicDbHelper.load("R8003"))
        val marrow = page.requireView().findViewById<View>(R.id.only_marrow)
        tap(marrow, top)
        assertEquals(listOf("R8001"), posts(page))
        tap(marrow, top)
        assertEquals(listOf("R8003", "R8002", "R8001"), posts(page))
        // a tab tapped while a pull refresh runs is refused: the list stays on my posts, shown as posts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        PersonPages.pullDown(page, settle = false)
        page.requireView().findViewById<View>(R.id.tab_v_collect).performClick()
        assertEquals("正在加载数据中。。。请稍候", ShadowToast.getTextOfLatestToast())
        Program.follow(top)
        assertEquals(listOf("R8003", "R8002", "R8001"), posts(page))
        assertEquals(1, page.listAdapter!!.tabModel)
        // collections, last collected first; the filter keeps the marrow one
        tap(page.requireView().findViewById(R.id.tab_v_collect), top)
        assertEquals(listOf("R8004", "R1001"), posts(page))
        tap(marrow, top)
        assertEquals(listOf("R1001"), posts(page))
        // the header's links: my profile and my followers
        assertEquals(UserInfoActivity::class.java, tap(header(page, R.id.ivHead), top).also { it.finish() }.javaClass)
        val followers = tap(header(page, R.id.tvFollower), top)
        assertEquals(UserFollowActivity::class.java, followers.javaClass)
        assertFalse(followers.intent.getBooleanExtra("PARAMS_IS_FOLLOWING", true))
        assertEquals(10230L, followers.intent.getLongExtra("UserId", 0))
    }
}

/*
 * Starts from user 10230's own page and opens the list of people they follow. From there it visits
 * one student's page and unfollows and refollows that student. Each step is checked both on screen
 * and on the server: the following() helper reads the server's focus list, and the message list of
 * the followed student shows they were told. Last, it unfollows from the list itself and checks
 * the count in the title.
 */
package com.xh.fellowstu.main.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.ui.PersonPages.dialogView
import com.xh.fellowstu.main.ui.PersonPages.get
import com.xh.fellowstu.main.ui.PersonPages.header
import com.xh.fellowstu.main.ui.PersonPages.posts
import com.xh.fellowstu.main.ui.PersonPages.tap
import com.xh.fellowstu.mine.ui.UserFollowActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// My following list, and from it another student's page with follow and unfollow.
@RunWith(RobolectricTestRunner::class)
class VisitPersonTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10230)
    }

    /**
     * Reads the server's follow list for 10230 as ids, so each check after a follow or unfollow
     * sees the server's state and not just the button.
     */
    private fun following(): List<Long> = get("/api/v1/users/10230/focus/list").asJsonObject.getAsJsonArray("studentIdList").map { it.asLong }

    @Test
    fun myFollowingListOpensAStudentsPageWhereIUnfollowAndFollowAgain() {
        val top = Program.launch() as FragmentActivity
        val page = PersonPages.mine(top)
        val list = tap(header(page, R.id.tvFollowing), top) as UserFollowActivity
        assertEquals("我的关注（2人）", list.findViewById<TextView>(R.id.titleText).text.toString())
        val rv = list.findViewById<RecyclerView>(R.id.contentView)
        // Only children that contain a name view count as person rows, which skips any other views
        // the RecyclerView holds.
        val rows = (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_name) != null }
        assertEquals(listOf("许诺", "江帆"), rows.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        // A selected follow button means already followed; every row in my own following list has
        // to start that way.
        assertTrue(rows.all { it.findViewById<View>(R.id.tv_follow).isSelected })
        // the row opens the student's page: their public posts only, followed
        val person = tap(rows[0], list) as PersonActivity
        // The row passes the student's id as the UserId extra; 0 is only the default used when the
        // extra is absent.
        assertEquals(10232L, person.intent.getLongExtra("UserId", 0))
        val other = PersonPages.page(person)
        assertEquals("许诺", (header(other, R.id.userName) as TextView).text.toString())
        // Only R8004 shows, so the student's non-public posts are left off the page another user
        // sees.
        assertEquals(listOf("R8004"), posts(other))
        val follow = header(other, R.id.tvFollow)
        assertTrue(follow.isShown && follow.isSelected)
        // unfollow asks first
        tap(follow, person)
        // Unfollowing needs a confirmation dialog; the state changes only after tv_unfollow in
        // that dialog is tapped.
        tap(dialogView(R.id.tv_unfollow), person)
        assertFalse(follow.isSelected)
        assertFalse(10232L in following())
        tap(follow, person)
        assertTrue(follow.isSelected)
        assertTrue(10232L in following())
        // the student is told
        assertTrue(get("/api/v1/message/users/10232/list").asJsonArray.any { it.asJsonObject.get("fromUserId").asLong == 10230L && it.asJsonObject.get("eventType").asInt == 4 })
        // unfollowing from my list counts one less in its title
        person.finish()
        tap(rows[1].findViewById(R.id.tv_follow), list)
        tap(dialogView(R.id.tv_unfollow), list)
        // Unfollowing from the list updates its title from 2 people to 1 without the list being
        // opened again.
        assertEquals("我的关注（1人）", list.findViewById<TextView>(R.id.titleText).text.toString())
    }
}

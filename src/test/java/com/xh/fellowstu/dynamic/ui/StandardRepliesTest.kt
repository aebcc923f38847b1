/*
 * Drives one Robolectric test through a post's standard-reply list. The post is opened from the
 * theme feed, and the statistics view in its header opens a StandardCommentDetailDialog whose rows
 * are checked against what the test back-end returns. From that dialog the test follows a listed
 * user, opens their person page, then switches the standard through a popup window. Every tap goes
 * through tap, so the program is followed after each one, and the dialog's view is read afresh
 * with requireView after every change.
 */
package com.xh.fellowstu.dynamic.ui

import android.view.View
import android.widget.TextView
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.backend
import com.xh.fellowstu.dynamic.dialog.StandardCommentDetailDialog
import com.xh.fellowstu.dynamic.feedPost
import com.xh.fellowstu.dynamic.row
import com.xh.fellowstu.dynamic.tap
import com.xh.fellowstu.main.texts
import com.xh.fellowstu.main.ui.PersonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** From a post opened in the theme feed: who gave its standard reply, followed and visited; another standard picked. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StandardRepliesTest {
    companion object {
        /**
         * Program.boot runs once for the class, before its test; with no argument it boots user
         * 10001, the user the back-end calls below name.
         */
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }


    @Test
    fun theStandardRepliesOfAPostListWhoGaveThem() {
        val detail = feedPost("一元二次方程")
        val head = detail.headView!!
        assertTrue(texts(head).toString(), texts(head).any { it.contains("表示继续加油") })
        tap(head.findViewById(R.id.standardCommentStatisticsView), detail)
        val list = detail.supportFragmentManager.fragments.filterIsInstance<StandardCommentDetailDialog>().single()
        assertTrue(texts(list.requireView()).toString(), texts(list.requireView()).containsAll(listOf("他们表示继续加油", "关注", "周老师")))
        // The back-end is asked directly with the same release and standard ids, so the dialog's
        // rows are checked against it: user 10050 must be on the first page.
        assertTrue(backend("GET", "/api/v1/comment/users/10001/standard/list?releaseId=R1002&standardId=3&pageNo=1").second.contains("\"userId\":10050"))
        // follow the teacher from the list, open the teacher's page, switch to a standard nobody gave
        val follow = list.requireView().findViewById<TextView>(R.id.tv_follow)
        tap(follow, detail)
        assertEquals("已关注", follow.text.toString())
        assertTrue(backend("GET", "/api/v1/users/10001/focus/list").second.contains("10050"))
        // tap returns the activity the program reaches, here the person page; its UserId extra
        // defaults to 0, so a missing extra fails the comparison.
        val person = tap(list.requireView().findViewById(R.id.iv_user_head), detail)
        assertEquals(PersonActivity::class.java to 10050L, person.javaClass to person.intent.getLongExtra("UserId", 0))
        tap(list.requireView().findViewById(R.id.ll_standard), detail)
        // The standard picker is a popup window, not a fragment, so its row is found in the
        // application shadow's latest popup window.
        tap(row(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "学到了"), detail)
        assertTrue(texts(list.requireView()).toString(), texts(list.requireView()).containsAll(listOf("他们表示学到了", "还没有表示学到了的人哦～")))
    }
}

/*
 * Checks the comment long-press menu on feed posts (like, pin, good, delete) and the comment
 * thread page, as the user who opened the post. menu long-presses a comment's body, lets the
 * program settle, and returns the entries of the newest menu. choose taps an entry, and confirm
 * accepts the newest alert dialog. The last test writes to the back-end directly to set up its
 * quota before opening the post.
 */
package com.xh.fellowstu.dynamic.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xh.android.dialog.AlertDialogFragment
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.backend
import com.xh.fellowstu.dynamic.postComments
import com.xh.fellowstu.dynamic.choose
import com.xh.fellowstu.dynamic.menuNames
import com.xh.fellowstu.dynamic.moreMenu
import com.xh.fellowstu.dynamic.feedPost
import com.xh.fellowstu.dynamic.row
import com.xh.fellowstu.dynamic.tap
import com.xh.fellowstu.notice.ui.commentRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** From a post opened in the theme feed: the comment menu (like, pin, good, delete) and a comment's thread. */
// by name: the day's good quota is used up last (theOwner... marks a good first, whenToday... uses up the rest)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w768dp-h2400dp-280dpi")
class CommentModerationTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }


    /**
     * performLongClick is used because tap only performs a normal click. Program.follow then lets
     * the menu dialog appear before its names are read.
     */
    private fun menu(a: FragmentActivity, words: String): List<String> {
        commentRow(a, words).findViewById<View>(R.id.ll_comment).performLongClick()
        Program.follow(a)
        return menuNames(a)
    }

    /**
     * Taps the confirm text of the most recently added alert dialog. It throws if that fragment
     * has no dialog.
     */
    private fun confirm(a: FragmentActivity) =
        tap(a.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().last().dialog!!.findViewById(R.id.confirmText), a)

    @Test
    fun theOwnerOfAPostLikesPinsMarksGoodAndDeletesComments() {
        val detail = feedPost("一元二次方程")
        tap(commentRow(detail, "判别式要先算").findViewById(R.id.cl_comment_praise), detail)
        // One tap on the like area must make the shown count read "1".
        assertEquals("1", commentRow(detail, "判别式要先算").findViewById<TextView>(R.id.comment_praise).text.toString())
        assertEquals(listOf("置顶", "好评", "删除"), menu(detail, "判别式要先算"))
        // pinning needs the top_comment power, which the student's degree 3 lacks
        choose(detail, "置顶")
        assertEquals(View.GONE, commentRow(detail, "判别式要先算").findViewById<View>(R.id.iv_tag_top).visibility)
        menu(detail, "判别式要先算")
        choose(detail, "好评")
        assertEquals(View.VISIBLE, commentRow(detail, "判别式要先算").findViewById<View>(R.id.tv_tag_good).visibility)
        // After the comment is marked good, the menu offers the undo entry in place of the good
        // entry, and the other two entries stay.
        assertEquals(listOf("置顶", "取消好评", "删除"), menu(detail, "判别式要先算"))
        choose(detail, "删除")
        confirm(detail)
        // A failing lookup is taken as proof that the deleted comment no longer shows.
        assertTrue(runCatching { commentRow(detail, "判别式要先算") }.isFailure)
    }

    @Test
    fun aStudentDeletesOwnCommentWithRepliesAndReadsAThread() {
        val detail = feedPost("朝花夕拾")
        // Tapping the reply list under a comment must open the thread page; the cast fails
        // otherwise.
        val thread = tap(commentRow(detail, "我也很喜欢这本书").findViewById(R.id.second_comment_list), detail) as CommentDetailActivity
        // Called only for its throw: the reply must be listed in the thread.
        commentRow(thread, "一起读书")
        assertEquals("查看原学友圈", thread.findViewById<TextView>(R.id.ft_origin_dynamic).text.toString())
        // Going back to the original post must return the very same detail instance (===) and
        // finish the thread page.
        assertTrue(tap(thread.findViewById(R.id.ft_origin_dynamic), thread) === detail && thread.isFinishing)
        // On the student's own comment, the menu holds only the delete entry.
        assertEquals(listOf("删除"), menu(detail, "我也很喜欢这本书"))
        choose(detail, "删除")
        confirm(detail)
        assertTrue(runCatching { commentRow(detail, "我也很喜欢这本书") }.isFailure)
    }

    @Test
    fun whenTodaysThreeGoodsAreUsedUpAFourthIsRefused() {
        // degree 3: good_comment 3 a day; goods on C5003, C6003, C6004 of the student's post R1002 use them up
        listOf("C5003", "C6003", "C6004").forEach { backend("POST", "/api/v1/comment/$it/users/10001/good", "{\"commentGood\":true}") }
        // User 10004 adds the comment that would be the fourth good of the day.
        backend("POST", "/api/v1/comment/user/10004/content", "{\"releaseId\":\"R1002\",\"ascriptionType\":0,\"content\":{\"words\":\"配方法也能解这道题\"}}")
        val detail = feedPost("一元二次方程")
        assertEquals(listOf("置顶", "好评", "删除"), menu(detail, "配方法也能解这道题"))
        val good = moreMenu(detail).menuItemList.single { it.name == "好评" }
        assertEquals("今日次数已用完", good.attached)
        // The exact match matters here: with containment, the row search could also hit an entry
        // whose text merely includes the good label.
        assertFalse(row(moreMenu(detail).dialog!!.window!!.decorView, "好评", true).isEnabled)
        // The new comment's id is looked up by its words so the back-end can be asked to mark it
        // good directly.
        val fourth = postComments(10001, "R1002").single { it.getAsJsonObject("content").get("words").asString == "配方法也能解这道题" }.get("commentId").asString
        val refused = backend("POST", "/api/v1/comment/$fourth/users/10001/good", "{\"commentGood\":true}")
        // The back-end refuses the over-quota good with 403 and the same message the menu shows.
        assertEquals(403, refused.first)
        assertTrue(refused.second, refused.second.contains("今日次数已用完"))
    }
}

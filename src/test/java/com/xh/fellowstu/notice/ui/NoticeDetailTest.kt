/*
 * Opens the notice from the theme tab's banner, then likes it, comments on it, replies to a
 * comment, opens that comment's thread and likes the comment there. Results are checked in screen
 * text, toasts, the local comment table and the backend's bulletin details. Each step relies on
 * the screen or dialog the one before it opened, so the order matters. The file-level helpers are
 * also used by NoticeHandwritingTest: commentDialog finds the newest comment dialog, send fills
 * and sends it, and commentRow scrolls the detail list until a row is laid out.
 */
package com.xh.fellowstu.notice.ui

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xh.android.dialog.AlertDialogFragment
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.backend
import com.xh.fellowstu.dynamic.choose
import com.xh.fellowstu.dynamic.dialog.CommentDialogFragment
import com.xh.fellowstu.dynamic.row
import com.xh.fellowstu.dynamic.tap
import com.xh.fellowstu.dynamic.ui.CommentDetailActivity
import com.xh.fellowstu.main.texts
import com.xh.fellowstu.theme.view.studyTheme
import com.xh.fellowstu.view.notice.NoticeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * last() takes the newest CommentDialogFragment when earlier ones are still in the fragment
 * manager.
 */
internal fun commentDialog(a: FragmentActivity) = a.supportFragmentManager.fragments.filterIsInstance<CommentDialogFragment>().last()

/** The student writes into the open comment dialog and sends it. */
internal fun send(a: FragmentActivity, words: String): Activity {
    // Precondition: a comment dialog is already open on a.
    val dialog = commentDialog(a).requireView()
    dialog.findViewById<EditText>(R.id.edit_comment).setText(words)
    // Returns the activity that the dynamic package's tap reports after the click.
    return tap(dialog.findViewById(R.id.send_comment), a)
}

private typealias Activity = android.app.Activity

/** The comment row showing the words, the detail's list scrolled until it is laid out. */
internal fun commentRow(a: Activity, words: String): android.view.View {
    // A ListView only creates rows for positions near the visible ones, so a row further down does
    // not exist until the list is scrolled to it.
    val list = a.findViewById<android.widget.ListView>(R.id.contentView)
    for (i in 0 until list.count) {
        // row throws while no laid-out row shows the words; runCatching swallows that, and the
        // return leaves at the first success.
        runCatching { return row(list, words) }
        // setSelection only records the position; the explicit layout makes the list build the
        // rows around it before the next try.
        list.setSelection(i)
        list.layout(list.left, list.top, list.right, list.bottom)
    }
    // After every position has been tried, one last call lets row's own failure reach the test.
    return row(list, words)
}

/** The notice opened from the theme tab's banner, its discussion, likes, comments, replies and threads. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w768dp-h2400dp-280dpi")
class NoticeDetailTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun theNoticeFromTheBannerIsReadLikedAndDiscussed() {
        val main = Program.launch() as FragmentActivity
        val banner = studyTheme(main).requireView().findViewById<NoticeView>(R.id.notice_view)
        // tap returns the activity on top after the click, which is the notice detail here.
        val notice = tap(banner.findViewById(R.id.ncv_notice), main) as NoticeDetailActivity
        val shown = texts(notice.window.decorView)
        assertTrue(shown.toString(), shown.contains("社区规范更新通知") && shown.any { it.contains("请同学们文明发言") })
        // the comments with their reply, stored in the database; the visit counted
        assertTrue(shown.toString(), shown.contains("收到，会遵守规范。") && shown.any { it.contains("我也会遵守的") })
        assertTrue(DBUtil.getCommentBeanTable().loadAll().map { it.commentId }.containsAll(listOf("C5004", "C6001", "C6002")))
        // visitCount 1 shows the server counted this one opening of the detail.
        assertTrue(backend("GET", "/api/v1/bulletin/users/10002/details?bulletinId=B9001").second.contains("\"visitCount\":1"))
        // like the notice
        tap(notice.findViewById(R.id.cl_notice_praise), notice)
        assertEquals("1", notice.findViewById<TextView>(R.id.notice_praise).text.toString())
        assertTrue(notice.findViewById<android.view.View>(R.id.notice_praise_status).isSelected)
        // a comment on the notice
        tap(notice.findViewById(R.id.cl_comment), notice)
        send(notice, "我会文明发言的")
        // A new top-level comment does not appear at once; the toast says it was submitted for
        // review.
        assertEquals("评论已提交审核~", ShadowToast.getTextOfLatestToast())
        // a reply to 陈思远's comment
        tap(row(notice.window.decorView, "收到，会遵守规范。").findViewById(R.id.ll_comment), notice)
        // Tapping the body of that comment row opens the dialog in reply mode, and its hint names
        // the comment's author.
        assertEquals("回复陈思远：", commentDialog(notice).requireView().findViewById<EditText>(R.id.edit_comment).hint.toString())
        send(notice, "一起加油")
        val details = backend("GET", "/api/v1/bulletin/users/10001/details?bulletinId=B9001").second
        assertTrue(details, details.contains("我会文明发言的") && details.contains("\"commentCount\":5"))
        // The pattern needs the reply's text, then the first } after it, then ascriptionId C5004
        // with no { in between, which ties the reply to comment C5004.
        assertTrue(details, Regex("一起加油[^}]*}[^{]*\"ascriptionId\":\"C5004\"").containsMatchIn(details))
        // the thread opens the comment detail as a notice's (type 2)
        val thread = tap(row(notice.window.decorView, "收到，会遵守规范。").findViewById(R.id.second_comment_list), notice)
        assertEquals(CommentDetailActivity::class.java, thread.javaClass)
        // commentDetailType 2 marks a notice's thread; getting the default 0 would mean the extra
        // was not set.
        assertEquals(2, thread.intent.getIntExtra("commentDetailType", 0))
        assertTrue(texts(thread.window.decorView).contains("返回公告"))
        // the notice's comment is liked from its thread
        tap(thread.findViewById(R.id.cl_comment_praise), thread)
        assertEquals("1", thread.findViewById<TextView>(R.id.comment_praise).text.toString())
        val liked = backend("GET", "/api/v1/bulletin/users/10002/details?bulletinId=B9001").second
        // The lazy .*? takes the first praiseCount after C5004; the first argument is only the
        // message shown on failure.
        assertEquals(liked, "1", Regex("\"commentId\":\"C5004\".*?\"praiseCount\":(\\d+)").find(liked)?.groupValues?.get(1))
    }
}

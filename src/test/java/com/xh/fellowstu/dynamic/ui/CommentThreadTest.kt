/*
 * As the user passed to Program.boot, opens that user's own post from the Mine tab and goes into
 * one comment's thread. Inside the thread it likes a reply, answers the head comment, marks a
 * reply good and deletes it. After each step it checks both the thread's rows and the back-end
 * record of post R5001. comment reads that record and demands exactly one matching entry, so every
 * filter must pick out a single comment.
 */
package com.xh.fellowstu.dynamic.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.xh.android.dialog.AlertDialogFragment
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.postComments
import com.xh.fellowstu.dynamic.choose
import com.xh.fellowstu.dynamic.ownPost
import com.xh.fellowstu.dynamic.menuNames
import com.xh.fellowstu.dynamic.tap
import com.xh.fellowstu.notice.ui.commentRow
import com.xh.fellowstu.notice.ui.send
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Inside a comment's thread on the owner's post (degree 4), the owner likes, replies, marks good and deletes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w768dp-h2400dp-280dpi")
class CommentThreadTest {
    companion object {
        /**
         * The number given here is the same userId that comment passes to postComments.
         */
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10171)
    }

    /** The post's comments and replies as the back-end holds them. */
    private fun comment(test: (JsonObject) -> Boolean) = postComments(10171, "R5001").single(test)

    /**
     * Long-presses a reply's body and lets the program settle, so the menu can be read or chosen
     * from next.
     */
    private fun reply(a: FragmentActivity, words: String) = commentRow(a, words).findViewById<View>(R.id.ll_comment)
        .also { it.performLongClick(); Program.follow(a) }

    @Test
    fun theOwnerLikesRepliesMarksGoodAndDeletesInAThread() {
        val detail = ownPost("期中复习计划")
        val thread = tap(commentRow(detail, "计划很实用").findViewById(R.id.second_comment_list), detail) as CommentDetailActivity
        // Picks comment C5105 in the back-end record; it is reused for the like, good and delete
        // checks.
        val c5105 = { c: JsonObject -> c["commentId"].asString == "C5105" }
        tap(commentRow(thread, "第三条回复").findViewById(R.id.cl_comment_praise), thread)
        assertEquals("1", commentRow(thread, "第三条回复").findViewById<TextView>(R.id.comment_praise).text.toString())
        assertEquals(1, comment(c5105)["praiseCount"].asInt)
        // a reply to the head comment
        tap(commentRow(thread, "计划很实用").findViewById(R.id.ll_comment_head), thread)
        send(thread, "我也按这个计划复习")
        assertEquals("评论已提交审核~", ShadowToast.getTextOfLatestToast())
        // The whole content object is turned into text and searched, so the words may sit in any
        // of its fields. The new reply must record C5101 as its highestId.
        assertEquals("C5101", comment { it["content"].toString().contains("我也按这个计划复习") }["highestId"].asString)
        // good, then delete, from the reply's long-press menu
        reply(thread, "第三条回复")
        // Inside a thread, the owner's menu on a reply has two entries, with no pin.
        assertEquals(listOf("好评", "删除"), menuNames(thread))
        choose(thread, "好评")
        assertEquals(View.VISIBLE, commentRow(thread, "第三条回复").findViewById<View>(R.id.tv_tag_good).visibility)
        assertTrue(comment(c5105)["commentGood"].asBoolean)
        reply(thread, "第三条回复")
        choose(thread, "删除")
        // Accepts the newest alert dialog to confirm the delete.
        tap(thread.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().last().dialog!!.findViewById(R.id.confirmText), thread)
        assertTrue(runCatching { commentRow(thread, "第三条回复") }.isFailure)
        // The deleted reply is still in the back-end record, which single demands, with status now
        // 1.
        assertEquals(1, comment(c5105)["status"].asInt)
    }
}

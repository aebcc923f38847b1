/*
 * Drives a feed post's comment dialog through the screen and checks the outcome twice: in the
 * widgets and the latest toast, and in the back-end's record of post R1001 as read through
 * postComments or called straight with backend. Every test starts over with feedPost, taps the
 * comment bar to open the dialog, and then works inside it. Program.boot runs once before any test
 * in the class.
 */
package com.xh.fellowstu.dynamic.dialog

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.backend
import com.xh.fellowstu.dynamic.postComments
import com.xh.fellowstu.dynamic.feedPost
import com.xh.fellowstu.dynamic.row
import com.xh.fellowstu.dynamic.tap
import com.xh.fellowstu.dynamic.ui.expect
import com.xh.fellowstu.dynamic.ui.returnResult
import com.xh.fellowstu.dynamic.ui.tapUntilNext
import com.xh.fellowstu.dynamic.ui.view.SinglePicView
import com.xh.fellowstu.notice.ui.commentDialog
import com.xh.fellowstu.notice.ui.send
import com.xh.fellowstu.view.comment.CommentStandardSelectView
import com.xh.imaging.IMGEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** From a post opened in the theme feed: the comment dialog's limits, a standard reply once per post, a picture, sensitive words. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommentDialogTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }


    /** The app swallows a second tap on a view within 800 ms. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun aCommentFromAPostKeepsItsLengthAndLineBreakLimitsAndIsNotSentEmpty() {
        val detail = feedPost("朝花夕拾")
        tap(detail.findViewById(R.id.cl_comment), detail)
        val dialog = commentDialog(detail).requireView()
        val edit = dialog.findViewById<EditText>(R.id.edit_comment)
        // at most 140 characters and 5 line breaks; nothing at all is refused
        edit.setText("读".repeat(141))
        // One character over the limit: of the 141 typed, the field keeps 140 and a toast names
        // the limit.
        assertEquals(140, edit.text.length)
        assertEquals("评论字数不可大于140个字", ShadowToast.getTextOfLatestToast())
        // Seven lines hold six line breaks, one more than the five allowed. The check after the
        // toast asks only that at most five remain, not which of them are kept.
        edit.setText("一\n二\n三\n四\n五\n六\n七")
        assertEquals("评论不能输入5个以上的换行符", ShadowToast.getTextOfLatestToast())
        assertTrue(edit.text.count { it == '\n' } <= 5)
        edit.setText("")
        // The button is clicked directly instead of through tap, so Program.follow does not run.
        // The toast is read straight away.
        dialog.findViewById<View>(R.id.send_comment).performClick()
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aStandardReplyIsGivenOncePerPost() {
        val detail = feedPost("朝花夕拾")
        tap(detail.findViewById(R.id.cl_comment), detail)
        val standards = commentDialog(detail).requireView().findViewById<CommentStandardSelectView>(R.id.commentStandardSelectView)
        // row matches by containment here, so any standard entry whose text includes the phrase
        // will do.
        tap(row(standards, "写得真好"), detail)
        assertTrue(row(standards, "写得真好").isSelected)
        tap(commentDialog(detail).requireView().findViewById(R.id.send_comment), detail)
        assertEquals("评论已提交审核~", ShadowToast.getTextOfLatestToast())
        // The back-end must hold a comment by user 10001 with standardId 1. Gson's get returns
        // null for an absent member, so ?.asInt lets plain comments without a standardId fall
        // through as non-matching.
        assertTrue(postComments(10001, "R1001").any { it.getAsJsonObject("user").get("userId").asLong == 10001L && it.getAsJsonObject("content").get("standardId")?.asInt == 1 })
        // a second standard reply on the post: the dialog refuses the pick, the back-end the comment
        later()
        // The dialog is opened again only after later(), because the earlier tap on the same
        // comment bar would otherwise be swallowed.
        tap(detail.findViewById(R.id.cl_comment), detail)
        val again = commentDialog(detail).requireView().findViewById<CommentStandardSelectView>(R.id.commentStandardSelectView)
        tap(row(again, "学到了"), detail)
        // The toast text is also the assertion message, so a failure shows what was actually
        // shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("使用过一次标准回复，无法再次使用"))
        assertFalse(row(again, "学到了").isSelected)
        // The dialog is bypassed here. A second standard reply, standardId 2 with empty words, is
        // posted straight to the back-end for the same user and post, and it must be refused with
        // 400.
        val refused = backend("POST", "/api/v1/comment/user/10001/content", "{\"releaseId\":\"R1001\",\"ascriptionType\":0,\"content\":{\"words\":\"\",\"standardId\":2}}")
        assertEquals(400, refused.first)
        assertTrue(refused.second, refused.second.contains("使用过一次标准回复"))
    }

    @Test
    fun aCommentWithAnAnnotatedPictureIsSentAndOneWithASensitiveWordIsRefused() {
        val detail = feedPost("朝花夕拾")
        tap(detail.findViewById(R.id.cl_comment), detail)
        // The first send carries a sensitive word and only produces the refusal toast, so the
        // dialog stays open for the picture steps below.
        send(detail, "下课不要打架")
        assertEquals("检测到敏感词：打架", ShadowToast.getTextOfLatestToast())
        // the picture: the post's own, downloaded and annotated in the image editor
        tap(commentDialog(detail).requireView().findViewById(R.id.comment_pic), detail)
        // last() takes the most recently added picture-choice fragment if more than one is
        // present.
        val choice = detail.supportFragmentManager.fragments.filterIsInstance<ChoosePicDialogFragment>().last()
        val editor = tapUntilNext(choice.requireView().findViewById(R.id.ft_other_photo), detail).expect<IMGEditActivity>()
        tap(editor.findViewById(R.id.tv_done), editor)
        returnResult(editor, detail)
        val dialog = commentDialog(detail).requireView()
        // The picture preview inside the dialog must be visible once the edited image has come
        // back.
        assertEquals(View.VISIBLE, dialog.findViewById<SinglePicView>(R.id.single_pic_view).findViewById<View>(R.id.fl_photo_show).visibility)
        // The send button was already tapped with the refused text, so time must pass before a
        // second tap on it counts.
        later()
        send(detail, "我在图上圈出了重点")
        assertEquals("评论已提交审核~", ShadowToast.getTextOfLatestToast())
        // single fails if no comment, or more than one, carries exactly these words. ?.asString
        // skips comments that have no words member.
        val sent = postComments(10001, "R1001").single { it.getAsJsonObject("content").get("words")?.asString == "我在图上圈出了重点" }
        val img = sent.getAsJsonObject("content").getAsJsonArray("imgList").single().asJsonObject.get("img").asString
        // The stored picture must be an http URL, not the device's local file path.
        assertTrue(img, img.startsWith("http"))
    }
}

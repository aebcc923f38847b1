package com.xh.fellowstu.dynamic.dialog

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.backend
import com.xh.fellowstu.dynamic.row
import com.xh.fellowstu.dynamic.tap
import com.xh.fellowstu.dynamic.ui.DynamicDetailActivity
import com.xh.fellowstu.dynamic.ui.DynamicItemView
import com.xh.fellowstu.notice.ui.commentDialog
import com.xh.fellowstu.notice.ui.commentRow
import com.xh.fellowstu.notice.ui.draw
import com.xh.fellowstu.theme.view.studyTheme
import com.xh.fellowstu.view.comment.CommentStandardSelectView
import com.zhitongyunle.xh_handwriting.HandWritingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Job 18 from a post opened in the theme feed: the comment dialog's length and line-break limits, an empty comment refused. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w768dp-h1024dp")
class CommentDialogTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun aCommentFromAPostKeepsItsLengthAndLineBreakLimitsAndIsNotSentEmpty() {
        val main = Program.launch() as FragmentActivity
        val detail = tap((row(studyTheme(main).requireView(), "朝花夕拾") as DynamicItemView).contentView, main) as DynamicDetailActivity
        tap(detail.findViewById(R.id.cl_comment), detail)
        val dialog = commentDialog(detail).requireView()
        val edit = dialog.findViewById<EditText>(R.id.edit_comment)
        // at most 140 characters and 5 line breaks; nothing at all is refused
        edit.setText("读".repeat(141))
        assertEquals(140, edit.text.length)
        assertEquals("评论字数不可大于140个字", ShadowToast.getTextOfLatestToast())
        edit.setText("一\n二\n三\n四\n五\n六\n七")
        assertEquals("评论不能输入5个以上的换行符", ShadowToast.getTextOfLatestToast())
        assertTrue(edit.text.count { it == '\n' } <= 5)
        edit.setText("")
        dialog.findViewById<View>(R.id.send_comment).performClick()
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast())
    }
}

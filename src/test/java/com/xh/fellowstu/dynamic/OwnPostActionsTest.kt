package com.xh.fellowstu.dynamic

import android.view.View
import android.widget.EditText
import com.xh.android.dialog.AlertDialogFragment
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.dialog.WriteStoryDialogFragment
import com.xh.fellowstu.dynamic.ui.DynamicDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** For the post's owner, opened from their own page: the more-menu as the owner's powers allow, private, story, delete. */
@RunWith(RobolectricTestRunner::class)
class OwnPostActionsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10170)
    }

    @Test
    fun theOwnerWritesAStoryMakesThePostPrivateAndDeletesIt() {
        var detail = ownPost("读书摘抄")
        assertEquals("R5005", detail.headView!!.releaseId)
        // degree 3: private_release but not close_comment, so no comment switch for the owner
        openMore(detail)
        assertEquals(listOf("学友圈故事", "设为私密", "删除"), menuNames(detail))
        // the story: written, sent for review, shown in the header under review, not offered again
        choose(detail, "学友圈故事")
        detail.supportFragmentManager.fragments.filterIsInstance<WriteStoryDialogFragment>().single()
            .dialog!!.findViewById<EditText>(R.id.etStoryWord).setText("这是我读这本书时写下的第一篇摘抄。")
        // the tablet turns while writing: the recreated dialog keeps the words and still sends them
        detail = Program.recreate(detail) as DynamicDetailActivity
        val story = detail.supportFragmentManager.fragments.filterIsInstance<WriteStoryDialogFragment>().single()
        tap(story.dialog!!.findViewById(R.id.tvReleaseStory), detail)
        assertTrue(backend("GET", "/api/v1/release/users/10170/detail?releaseId=R5005").second.contains("第一篇摘抄"))
        assertEquals(View.VISIBLE, detail.headView!!.findViewById<View>(R.id.flStoryContent).visibility)
        // private: gone for everyone else
        openMore(detail)
        assertEquals(listOf("设为私密", "删除"), menuNames(detail))
        choose(detail, "设为私密")
        assertTrue(backend("GET", "/api/v1/users/10171/content/check?id=R5005&type=1").second.contains("10101020118"))
        openMore(detail)
        assertEquals(listOf("取消私密", "删除"), menuNames(detail))
        // delete after confirming: the screen closes and the post is gone
        choose(detail, "删除")
        val confirm = detail.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single()
        tap(confirm.dialog!!.findViewById(R.id.confirmText), detail)
        assertTrue(detail.isFinishing)
        assertTrue(backend("GET", "/api/v1/users/10170/content/check?id=R5005&type=1").second.contains("10101020109"))
    }
}

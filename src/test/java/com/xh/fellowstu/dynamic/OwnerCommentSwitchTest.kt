/*
 * As user 10171, opens their own post "青铜器展" and checks that the owner's menu offers the comment
 * switch. Comments are then closed and reopened, and after each step both the back end's
 * openComment flag and whether the comment input is enabled are checked.
 */
package com.xh.fellowstu.dynamic

import android.view.View
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rule for owners with the close_comment power (degree 4): they may close and reopen comments on their post. */
@RunWith(RobolectricTestRunner::class)
class OwnerCommentSwitchTest {
    companion object {
        /**
         * User 10171 is the owner of R5002, whose status requests the test makes under that id.
         */
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10171)
    }

    @Test
    fun anOwnerWithCloseCommentClosesAndReopensComments() {
        val detail = ownPost("青铜器展")
        openMore(detail)
        assertEquals(listOf("学友圈故事", "设为私密", "关闭评论", "删除"), menuNames(detail))
        choose(detail, "关闭评论")
        assertTrue(backend("GET", "/api/v1/release/users/10171/praise?releaseId=R5002").second.contains("\"openComment\":false"))
        // Closing comments must also disable the comment input on the detail screen, not only
        // change the back end's flag.
        assertFalse(detail.findViewById<View>(R.id.edit_comment).isEnabled)
        openMore(detail)
        choose(detail, "开启评论")
        assertTrue(backend("GET", "/api/v1/release/users/10171/praise?releaseId=R5002").second.contains("\"openComment\":true"))
        assertTrue(detail.findViewById<View>(R.id.edit_comment).isEnabled)
    }
}

/*
 * Signs in as user 10090, confirms the first screen after launch, and drives the more-menu of a
 * post's detail screen and the long-press menu of a notice's comment as an operator. Each action
 * is checked three ways: the menu's labels, the tag views in the header or comment row, and the
 * state read back from DynamicDbHelper or from back-end requests.
 */
package com.xh.fellowstu.dynamic

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.ui.DynamicDetailActivity
import com.xh.fellowstu.dynamic.ui.DynamicItemView
import com.xh.fellowstu.theme.dialog.ChooseTopDialogFragment
import com.xh.fellowstu.notice.ui.NoticeDetailActivity
import com.xh.fellowstu.notice.ui.commentRow
import com.xh.fellowstu.theme.view.studyTheme
import com.xh.fellowstu.view.notice.NoticeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** For an operator (logged on to an alias): pin kinds with their dialog, marrow, the comment switch; a notice's comment pinned and marked good. */
@RunWith(RobolectricTestRunner::class)
class OperatorPostActionsTest {
    /**
     * Passing 10090 makes the platform user this operator instead of Program.boot's default 10001.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10090)
    }

    @Test
    fun theOperatorPinsInAreaAndPlatformTakesTheMarrowOffAndClosesComments() {
        val aliases = Program.launch()
        // The activity Program.launch settles on shows the alias choice. Tapping its confirm
        // button leads to the main screen, which the cast expects to be a FragmentActivity.
        val main = tap(aliases.findViewById(R.id.tv_confirm), aliases) as FragmentActivity
        val item = row(studyTheme(main).requireView(), "朝花夕拾") as DynamicItemView
        val detail = tap(item.contentView, main) as DynamicDetailActivity
        openMore(detail)
        // The list is compared in order, so the menu's item order is part of what is tested.
        assertEquals(listOf("置顶", "取消加精", "关闭评论", "删除"), menuNames(detail))
        // pin in the area and on the whole platform: the platform's earlier pin of the theme (R1004) gives way
        choose(detail, "置顶")
        // single() fails if the pin dialog was not shown or was shown more than once.
        val pin = detail.supportFragmentManager.fragments.filterIsInstance<ChooseTopDialogFragment>().single()
        // Both the area and the platform choices are clicked before confirming, while the coach
        // choice is left alone. That is why the stored post must have isReleaseCoachTop false.
        pin.areaFrameLayout.performClick()
        pin.platformFrameLayout.performClick()
        tap(pin.confirmText, detail)
        val stored = DynamicDbHelper.load("R1001")!!
        assertTrue(stored.isReleaseTop && stored.isReleasePlatformTop && !stored.isReleaseCoachTop)
        assertFalse(DynamicDbHelper.load("R1004")!!.isReleasePlatformTop)
        assertEquals(View.VISIBLE, detail.headView!!.findViewById<View>(R.id.iv_tag_top).visibility)
        val feed = backend("GET", "/api/v2/release/users/10090/theme/recent?scope=2").second
        // R1001 must be present and come before R1004 in the feed. If R1001 is absent, indexOf
        // returns -1, which lies outside the range. The feed text serves as the failure message.
        assertTrue(feed, feed.indexOf("R1001") in 0 until feed.indexOf("R1004"))
        // the menu now offers to change the pins; the marrow comes off; comments close
        openMore(detail)
        assertEquals("修改置顶", menuNames(detail)[0])
        choose(detail, "取消加精")
        assertEquals(View.GONE, detail.headView!!.findViewById<View>(R.id.iv_tag_marrow).visibility)
        assertFalse(DynamicDbHelper.load("R1001")!!.marrow)
        openMore(detail)
        choose(detail, "关闭评论")
        // The back end's status for R1001 must show that both the marrow mark and comments are now
        // off.
        val status = backend("GET", "/api/v1/release/users/10001/praise?releaseId=R1001").second
        assertTrue(status, status.contains("\"marrow\":false") && status.contains("\"openComment\":false"))
        openMore(detail)
        // After the three actions, each toggling label has flipped to its opposite.
        assertEquals(listOf("修改置顶", "加精", "开启评论", "删除"), menuNames(detail))
    }

    /**
     * Runs on a screen 768dp wide and 2400dp tall at 280dpi.
     */
    @Test @Config(qualifiers = "w768dp-h2400dp-280dpi")
    fun theOperatorPinsAndMarksGoodACommentOfTheNotice() {
        val aliases = Program.launch()
        val main = tap(aliases.findViewById(R.id.tv_confirm), aliases) as FragmentActivity
        val banner = studyTheme(main).requireView().findViewById<NoticeView>(R.id.notice_view)
        val notice = tap(banner.findViewById(R.id.ncv_notice), main) as NoticeDetailActivity
        // The long press happens inside also(), so follow starts from the notice screen and runs
        // the looper until the menu's work settles. The comment row is looked up again before each
        // press rather than kept.
        Program.follow(notice.also { commentRow(it, "收到，会遵守规范。").findViewById<View>(R.id.ll_comment).performLongClick() })
        assertEquals(listOf("置顶", "好评", "删除"), menuNames(notice))
        choose(notice, "置顶")
        Program.follow(notice.also { commentRow(it, "收到，会遵守规范。").findViewById<View>(R.id.ll_comment).performLongClick() })
        choose(notice, "好评")
        val row = commentRow(notice, "收到，会遵守规范。")
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_tag_top).visibility)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_tag_good).visibility)
        val details = backend("GET", "/api/v1/bulletin/users/10001/details?bulletinId=B9001").second
        // [^\[]*? stops at the first '[', so commentTop:true must appear in the same object as
        // C5004, before any nested list begins.
        assertTrue(details, Regex("\"commentId\":\"C5004\"[^\\[]*?\"commentTop\":true").containsMatchIn(details))
    }
}

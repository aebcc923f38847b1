/*
 * Tests the message centre reached from the message icon on user 10230's page. The first class
 * reads one message from each tab and checks three things: the tab counts, the server's unread
 * count, and the icon's badge all go down together. The second class checks the loading rules. A
 * refresh fetches only new messages and leaves the stored ones alone, and a tap while the server
 * is down leaves a message unread. The file-level helpers read tab titles, find a tab's fragment
 * by the position it was created with, list a tab's row views, and ask the server for the unread
 * count.
 */
package com.xh.fellowstu.message.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.helper.MessageHelper
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.ui.DynamicDetailActivity
import com.xh.fellowstu.main.ui.IntegralDetailActivity
import com.xh.fellowstu.main.ui.PersonPages
import com.xh.fellowstu.main.ui.PersonPages.get
import com.xh.fellowstu.main.ui.PersonPages.header
import com.xh.fellowstu.main.ui.PersonPages.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Each tab title is read as shown, so a count in brackets such as 动态(1) is part of the string
 * compared.
 */
private fun tabs(center: MessageCenterActivity) = center.findViewById<TabLayout>(R.id.tabLayout).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

/**
 * Fragments are matched by their POSITION argument, not their order in the fragment manager; first
 * throws if that tab's fragment has not been created yet.
 */
private fun tab(center: MessageCenterActivity, position: Int): MessageFragment =
    center.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().first { it.requireArguments().getInt(MessageFragment.POSITION) == position }

/**
 * Returns only the row views the RecyclerView has attached, so a tab must be laid out
 * (Program.follow) before its rows are read.
 */
private fun rows(fragment: MessageFragment): List<View> =
    fragment.requireView().findViewById<RecyclerView>(R.id.contentView).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

/**
 * This is the unread count the server keeps for 10230, independent of what the screen shows.
 */
private fun unread(): Int = get("/api/v1/message/users/10230/not/read/count").asJsonObject.get("count").asInt

// The message centre from my page's message icon, and the rules it rests on: loading by createTime, read state and badge.
@RunWith(RobolectricTestRunner::class)
class MessageCenterTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10230)
    }

    @Test
    fun messagesLoadIntoTheirTabsAndOpenWhatTheyAreAboutMarkingThemRead() {
        val top = Program.launch() as FragmentActivity
        val page = PersonPages.mine(top)
        // The selected state of the message icon serves as its unread badge.
        assertTrue(header(page, R.id.ivMessage).isSelected)
        val center = tap(header(page, R.id.ivMessage), top) as MessageCenterActivity
        assertEquals(listOf("动态(1)", "评论(1)", "关注我的(1)"), tabs(center))
        // Four messages are stored, though the tab counts add up to three. The audit row in the
        // follows tab lowers no count when opened: after it, the comment is the last unread
        // message.
        assertEquals(4, DBUtil.getMessageBeanTable().loadAll().size)
        // a like opens the post and is read, on the server too
        val like = rows(tab(center, 0)).single()
        assertTrue(like.findViewById<TextView>(R.id.tv_message_event).text.contains("赞了你的学友圈"))
        val detail = tap(like, center)
        assertEquals(DynamicDetailActivity::class.java, detail.javaClass)
        assertEquals("R8001", detail.intent.getStringExtra("dId"))
        detail.finish()
        // Reading the only unread message in a tab drops the bracketed count from its title.
        assertEquals(listOf("动态", "评论(1)", "关注我的(1)"), tabs(center))
        // The read is also sent to the server, so its unread count falls from 3 to 2.
        assertEquals(2, unread())
        // the follows tab: follow back from the message; the audit opens its record
        center.findViewById<ViewPager>(R.id.vpPager).currentItem = 2
        Program.follow(center)
        // In this tab, follow messages have a follow button and the audit message does not, which
        // is how the two are told apart here and at the audit row below.
        val follow = rows(tab(center, 2)).first { it.findViewById<View>(R.id.tv_follow) != null }
        assertEquals("唐果关注了你", follow.findViewById<TextView>(R.id.tv_user_follow).text.toString())
        tap(follow.findViewById(R.id.tv_follow), center)
        // The rows are looked up again after the tap, and the button of the follow message must
        // now read 已关注.
        assertEquals("已关注", rows(tab(center, 2)).first { it.findViewById<View>(R.id.tv_follow) != null }.findViewById<TextView>(R.id.tv_follow).text.toString())
        assertTrue(get("/api/v1/users/10230/focus/list").asJsonObject.getAsJsonArray("studentIdList").any { it.asLong == 10234L })
        // Following back also marks the follow message read, so the server count falls from 2 to
        // 1.
        assertEquals(1, unread())
        val audit = rows(tab(center, 2)).first { it.findViewById<View>(R.id.tv_follow) == null }
        val record = tap(audit, center)
        assertEquals(IntegralDetailActivity::class.java, record.javaClass)
        assertEquals("E8001", record.intent.getStringExtra("id"))
        record.finish()
        // the comment opens its post; all read, the badge on my page goes out
        center.findViewById<ViewPager>(R.id.vpPager).currentItem = 1
        Program.follow(center)
        // The comment opens the same post R8001 as the like; the opened page is finished at once
        // so the centre is on top again.
        assertEquals("R8001", tap(rows(tab(center, 1)).single(), center).also { it.finish() }.intent.getStringExtra("dId"))
        assertEquals(listOf("动态", "评论", "关注我的"), tabs(center))
        assertEquals(0, unread())
        center.finish()
        PersonPages.backTo(top)
        // After returning to my page with nothing unread, the message icon is no longer selected.
        assertFalse(header(page, R.id.ivMessage).isSelected)
    }
}

/**
 * Checks the loading and reading rules of the centre after a fresh boot of user 10230, which
 * starts with four stored messages and three unread.
 */
@RunWith(RobolectricTestRunner::class)
class MessageLoadingRulesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10230)
    }

    @Test
    fun aRefreshFetchesOnlyMessagesNewerThanTheNewestKeptAndReadingCountsDown() {
        val top = Program.launch() as FragmentActivity
        val page = PersonPages.mine(top)
        val center = tap(header(page, R.id.ivMessage), top) as MessageCenterActivity
        // a kept message changed locally stays as kept: older messages are not fetched again
        val kept = MessageHelper.getInstance().getMessageByMsgId("M8002").apply { content = "本地" }
        DBUtil.getMessageBeanTable().update(kept)
        // others follow me and like my post; a refresh brings just those
        assertEquals(200, PersonPages.call("POST", "/api/v1/users/10237/focused/student/10230"))
        assertEquals(200, PersonPages.call("POST", "/api/v1/praise/users/10233/update", """{"ascriptionId":"R8002","ascriptionType":0,"type":1}"""))
        // The refresh is started on the first tab's fragment, but it reaches all tabs: both the 动态
        // and the 关注我的 counts rise.
        tab(center, 0).refreshBegin()
        Program.follow(center)
        val all = DBUtil.getMessageBeanTable().loadAll()
        // The four kept messages plus the two new ones make six; the edited M8002 still holds 本地.
        assertEquals(6, all.size)
        assertEquals("本地", all.first { it.messageId == "M8002" }.content)
        assertEquals(listOf("动态(2)", "评论(1)", "关注我的(2)"), tabs(center))
        assertEquals(2, rows(tab(center, 0)).size)
        center.findViewById<ViewPager>(R.id.vpPager).currentItem = 1
        Program.follow(center)
        tap(rows(tab(center, 1)).single(), center).finish()
        assertEquals(listOf("动态(2)", "评论", "关注我的(2)"), tabs(center))
        // After the tap, M8002's stored status is 1. It is the comment message read here.
        assertEquals(1, DBUtil.getMessageBeanTable().loadAll().first { it.messageId == "M8002" }.status)
        // The server count is 3 unread at boot, plus 2 new ones, minus the comment just read,
        // which makes 4.
        assertEquals(4, unread())
        // with the server out of reach, tapping an unread message tells so and leaves it unread
        center.findViewById<ViewPager>(R.id.vpPager).currentItem = 0
        Program.follow(center)
        // Once the backend is stopped, every request fails from here on.
        Program.backend.stop()
        ShadowToast.reset()
        // tap returns center itself, so no page opened; a toast reports the failure and the tab
        // counts stay as they were.
        assertEquals(center, tap(rows(tab(center, 0)).first(), center))
        assertNotNull(ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("动态(2)", "评论", "关注我的(2)"), tabs(center))
    }
}

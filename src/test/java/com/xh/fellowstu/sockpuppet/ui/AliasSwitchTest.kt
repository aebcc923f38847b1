/*
 * Tests the alias switch screen for operator 10280 in two classes, each booting its own backend.
 * AliasFiltersTest checks which aliases the province, city, grade and study-period filters list
 * and which may be chosen. AliasLogOnTest logs on as an alias, checks the stored account and the
 * cleared cache tables, then has the server drop the alias and logs out. File-private helpers
 * click and idle the looper, pick entries from the latest popup window, and read each listed alias
 * with its enabled state.
 */
package com.xh.fellowstu.sockpuppet.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.bean.EventMsg
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.databaseapi.table.MessageBean
import com.xh.common.mmkv.MmkvUtils
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.MainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

// Operator 10280 (backend/shadow.json, no alias in use) and the pool of aliases: 10091 (初二, 杭州, used by 10090),
// 10281 青柠 (初二, 杭州), 10282 秋实 (初二, 南京), 10092 晨光 (高一, 杭州).

private fun texts(v: View): List<String> =
    if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

/**
 * Unlike LabelPages.tap, nothing is waited before the click; the looper is idled after it, so the
 * click's posted work has run by the time tap returns.
 */
private fun tap(v: View) {
    v.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Picks an entry of the drop-down the tapped view opened. */
private fun pick(anchor: View, name: String) {
    tap(anchor)
    // The drop-down is taken as the application's most recent popup window, so anchor must have
    // opened one; only the RecyclerView's attached children are searched.
    val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recycler_options)
    // Throws NoSuchElementException when no attached option shows name.
    tap((0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(name) || (it as? TextView)?.text == name })
}

private fun grade(a: Activity, name: String) {
    val tags = a.findViewById<ViewGroup>(R.id.flow_tag_grade)
    tap((0 until tags.childCount).map { tags.getChildAt(it) }.first { texts(it).contains(name) })
}

/** The aliases listed, by name, with whether each may be chosen. */
private fun listed(a: Activity): List<Pair<String, Boolean>> {
    val list = a.findViewById<RecyclerView>(R.id.recycler_content)
    // Child 0 is skipped because it is not an alias row; the others are cast to
    // SockpuppetItemView, and isEnabled tells whether that alias may be chosen.
    return (1 until list.childCount).map { list.getChildAt(it) as SockpuppetItemView }
        .map { it.findViewById<TextView>(R.id.tv_account_name).text.toString() to it.isEnabled }
}

private fun filter(a: Activity, province: String, city: String?, gradeName: String): List<Pair<String, Boolean>> {
    // Province comes first so that the city drop-down is opened after it; a null city skips the
    // city pick, and the grade is always tapped last.
    pick(a.findViewById(R.id.tv_province), province)
    if (city != null) pick(a.findViewById(R.id.tv_city), city)
    grade(a, gradeName)
    // Lets the list reload for the new filters before it is read.
    Program.follow(a)
    return listed(a)
}

@RunWith(RobolectricTestRunner::class)
class AliasFiltersTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10280)
    }

    @Test
    fun theAliasesShownAreThoseOfTheGradeAndCityChosenAndOneInUseElsewhereCannotBeChosen() {
        val switch = Program.launch()
        assertEquals(SockPuppetSwitchActivity::class.java, switch.javaClass)
        // The alias already used by another account matches 初二 and 杭州, so it is listed but
        // disabled.
        assertEquals(listOf("星河" to false, "青柠" to true), filter(switch, "浙江省", "杭州市", "初二"))
        // Changing only the grade, and then only the city, empties the list each time.
        assertEquals(listOf<Pair<String, Boolean>>(), filter(switch, "浙江省", "杭州市", "初一"))
        assertEquals(listOf<Pair<String, Boolean>>(), filter(switch, "浙江省", "宁波市", "初二"))
        assertEquals(listOf("秋实" to true), filter(switch, "江苏省", "南京市", "初二"))
        // After 初一 is tapped the study period switches to 高中 and no grade is picked again; only
        // 晨光, the 高一 alias, is listed.
        grade(switch, "初一")
        val periods = switch.findViewById<ViewGroup>(R.id.flow_tag_study_period)
        tap((0 until periods.childCount).map { periods.getChildAt(it) }.first { texts(it).contains("高中") })
        pick(switch.findViewById(R.id.tv_province), "浙江省")
        pick(switch.findViewById(R.id.tv_city), "杭州市")
        Program.follow(switch)
        assertEquals(listOf("晨光" to true), listed(switch))
    }
}

@RunWith(RobolectricTestRunner::class)
class AliasLogOnTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10280)
    }

    /**
     * Filled by onEvent only after the test registers this instance with EventBus.
     */
    private val actions = mutableListOf<String>()

    @Subscribe
    fun onEvent(msg: EventMsg) {
        actions += msg.action
    }

    @Test
    fun loggingOnClearsTheCachedContentAndTheMainScreenActsAsTheAlias() {
        val switch = Program.launch()
        assertEquals(listOf("星河" to false, "青柠" to true), filter(switch, "浙江省", "杭州市", "初二"))
        // These rows exist before logging on, so their absence afterwards shows that log-on clears
        // these tables.
        DBUtil.getCommentBeanTable().insert(CommentBean().apply { commentId = "C-OLD" })
        DBUtil.getMessageBeanTable().insert(MessageBean().apply { messageId = "M-OLD" })
        DBUtil.getDynamicBeanTable().insert(DynamicBean().apply { releaseId = "R-OLD" })
        // Registered after the filter step, so actions holds events from the log-on onward.
        EventBus.getDefault().register(this)
        val list = switch.findViewById<RecyclerView>(R.id.recycler_content)
        // listed skips child 0, so child 2 is the second alias row, 青柠, whose id 10281 is asserted
        // below.
        tap(list.getChildAt(2))
        tap(switch.findViewById(R.id.tv_confirm))
        val main = Program.follow(switch)
        assertEquals(MainActivity::class.java, main.javaClass)
        assertTrue(switch.isFinishing)
        assertTrue("ACTION_SOCKPUPPET_LOG_ON" in actions)
        assertEquals(10281L, MmkvUtils.getSockpuppetAccount()!!.shadowId)
        assertEquals(10281L, MmkvUtils.getUserInfo()!!.shadowDto.shadowId)
        assertEquals(0L, DBUtil.getCommentBeanTable().count())
        assertEquals(0L, DBUtil.getMessageBeanTable().count())
        // Only the inserted dynamic row must be gone; the table as a whole is not required to be
        // empty.
        assertFalse(DBUtil.getDynamicBeanTable().loadAll().any { it.releaseId == "R-OLD" })

        // the alias is given up elsewhere: the next posting check answers 10101020201 and the switch screen must be used
        (URL("${Program.backend.baseUrl}/api/v1/users/10280/out/shadow").openConnection() as HttpURLConnection).run {
            // Sent straight to the backend, outside the app, so the app still holds alias 10281
            // until its next posting check.
            requestMethod = "POST"; assertEquals(200, responseCode); disconnect()
        }
        // Clicked without idling; follow runs the posting check and the redirect to the switch
        // screen.
        main.findViewById<View>(R.id.tabReleasePage).performClick()
        val again = Program.follow(main)
        assertEquals("请先绑定马甲号", ShadowToast.getTextOfLatestToast())
        assertEquals(SockPuppetSwitchActivity::class.java, again.javaClass)
        // mustLogin true marks the switch screen as opened because an alias is required.
        assertTrue(again.intent.getBooleanExtra("mustLogin", false))
        // log out: the alias in use is dropped here too
        tap(again.findViewById(R.id.leftText))
        Program.follow(again)
        assertEquals("账号已退出", ShadowToast.getTextOfLatestToast())
        // shadowDto becomes null while the user info itself stays stored.
        assertEquals(null, MmkvUtils.getUserInfo()!!.shadowDto)
    }
}

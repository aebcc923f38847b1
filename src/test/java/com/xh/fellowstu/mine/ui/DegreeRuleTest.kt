/*
 * Covers the degree rules for student 10250, who has degree 3 and 420 points. The first test walks
 * from the level label to the rule pages, which open on this student's degree, and from my points
 * to the points record. The second test queries UserDegreeManager directly. With no degree given,
 * it answers for the current user; with a degree given, it answers for that one.
 */
package com.xh.fellowstu.mine.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.xh.common.manager.UserDegreeManager
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.ui.CreditsDetailActivity
import com.xh.fellowstu.mine.ui.LabelPages.shownTexts
import com.xh.fellowstu.mine.ui.LabelPages.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** For student 10250 (degree 3, 420 points): the level cards and functions from the config, and "my points" on to the points record. */
@RunWith(RobolectricTestRunner::class)
class DegreeRuleTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10250)
    }

    @Test
    fun theLevelLabelOpensTheRulesAndMyPointsOpensThePointsRecord() {
        val main = Program.launch()
        tap(main.findViewById(R.id.tabMinePage))
        Program.follow(main)
        val labels = LabelPages.viewsOf(main.findViewById(R.id.labelView)).filterIsInstance<RecyclerView>().first()
        tap(labels.getChildAt(0))
        val rules = Program.follow(main)
        assertEquals(UserDegreeRuleActivity::class.java, rules.javaClass)
        val pager = rules.findViewById<ViewPager>(R.id.vpPager)
        // Four degrees give four pages. The pager opens on index 2, which is degree 3, since the
        // indices start at 0.
        assertEquals(4, pager.adapter!!.count)
        assertEquals(2, pager.currentItem)
        val grid = rules.findViewById<RecyclerView>(R.id.rcv)
        // The grid counts all nine functions, while shownTexts covers only the views on screen.
        assertEquals(9, grid.adapter!!.itemCount)
        val shown = shownTexts(grid)
        assertTrue(shown.containsAll(listOf("拍照发布", "自定义标签", "2次", "选为好评", "3次")))
        assertEquals("我的积分: 420", rules.findViewById<TextView>(R.id.tvScore).text.toString())
        tap(rules.findViewById(R.id.tvScore))
        assertEquals(CreditsDetailActivity::class.java, Program.follow(rules).javaClass)
    }

    @Test
    fun functionsAndQuotasAreLookedUpByDegree() {
        Program.launch()
        val degrees = UserDegreeManager.get()
        // With no degree given, the count is for the user's own degree 3: 2 custom tags. Degree 2
        // gets 1, and degree 1 gets null, which means that degree does not have the function at
        // all.
        assertEquals(2, degrees.getFunctionCount("custom_tag"))
        assertEquals(1, degrees.getFunctionCount("custom_tag", 2))
        assertNull(degrees.getFunctionCount("custom_tag", 1))
        assertTrue(degrees.hasFunction("private_release"))
        assertFalse(degrees.hasFunction("top_comment"))
        assertEquals(10, degrees.getFunctionCount("shield", 4))
        // blockingGet waits for the degree list on the test thread; it comes back ordered by
        // degree, 1 to 4.
        val all = degrees.allDegree.blockingGet()
        assertEquals(listOf(1, 2, 3, 4), all.map { it.degree })
        // good_comment is marked had only from degree 3 upward.
        assertEquals(listOf(false, false, true, true), all.map { d -> d.functionAllList.single { it.functionCode == "good_comment" }.has })
        assertEquals("拍照发布", all[0].functionAllList.first().name())
        assertEquals("关闭评论", all[0].functionAllList.last().name())
    }
}

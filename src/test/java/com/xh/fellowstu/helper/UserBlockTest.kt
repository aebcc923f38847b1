/*
 * Follows student 10230 blocking another student from that student's person page, then releasing a
 * block from the manager on the student's own page. Each step is checked against the block list
 * the back-end keeps for 10230. PersonPages supplies the page lookups, taps and dialog views.
 * Between the two halves, the test checks the locally saved shielding list and that a post card on
 * the blocked student's page is covered.
 */
package com.xh.fellowstu.helper

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.mmkv.MMKVHelper
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.ui.PersonActivity
import com.xh.fellowstu.main.ui.PersonPages
import com.xh.fellowstu.main.ui.PersonPages.card
import com.xh.fellowstu.main.ui.PersonPages.dialogView
import com.xh.fellowstu.main.ui.PersonPages.get
import com.xh.fellowstu.main.ui.PersonPages.header
import com.xh.fellowstu.main.ui.PersonPages.tap
import com.xh.fellowstu.main.ui.PersonPages.tapText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The black hole: blocking from another student's page, their posts covered, the manager on my page removing blocks.
@RunWith(RobolectricTestRunner::class)
class UserBlockTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10230)
    }

    /**
     * The server's block list for 10230, as ids in the order the server returns them.
     */
    private fun blocked(): List<Long> = get("/api/v1/black/users/10230/list").asJsonArray.map { it.asLong }

    @Test
    fun blockAStudentFromTheirPageThenReleaseThemFromMyManager() {
        val top = Program.launch() as FragmentActivity
        val page = PersonPages.mine(top)
        val list = tap(header(page, R.id.tvFollowing), top)
        val rv = list.findViewById<RecyclerView>(R.id.contentView)
        // The first laid-out row of the following list is opened; its page is the one blocked.
        val person = tap(rv.getChildAt(0), list) as PersonActivity
        val other = PersonPages.page(person)
        tap(header(other, R.id.iv_more), person)
        tapText("吸入小黑洞", person)
        tapText("确定", person)
        // After one block the list holds two ids, so one of them was already on the server before
        // the test.
        assertEquals(listOf(10236L, 10232L), blocked())
        // both ways: who I block and who blocks me are kept for filtering, and their posts get covered
        val all = MMKVHelper.getString("KEY_USER_BLOCK_SHIELD_ALL", "")
        // Besides 10232, the saved list must hold 10235, an id that is not in the block list read
        // above, so it comes from the other direction.
        assertTrue(all.contains("10232") && all.contains("10235"))
        PersonPages.pullDown(other)
        assertTrue(card(other, "R8004").findViewById<View>(R.id.item_v_shield).isShown)
        person.finish()
        // my page's black hole lists them; releasing one asks the server
        tap(header(page, R.id.iv_block), top)
        // The count reads the number blocked out of ten; removing one row must drop it to 1/10.
        assertEquals("2/10", dialogView(R.id.tv_count).let { (it as TextView).text.toString() })
        val rows = (dialogView(R.id.rcv_content) as RecyclerView).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }
        assertEquals(listOf("韩梅", "许诺"), rows.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        // The second row is removed, which leaves only 10236 on the server and takes that student
        // off the shown page.
        tap(rows[1].findViewById(R.id.tv_remove), top)
        assertEquals("1/10", (dialogView(R.id.tv_count) as TextView).text.toString())
        assertEquals(listOf(10236L), blocked())
        assertFalse(PersonPages.shown("许诺"))
    }
}

/*
 * Drives student 10250's points record through the real screens, and each test begins at
 * CreditsDetailActivity by way of openPoints. One boot in the companion serves all four tests,
 * which run in name order, so whatever server and local state one test leaves is what the next one
 * sees. rows reads the list that backs a refresh list activity, and tapRow opens a row by its
 * adapter position. drag feeds a WheelView a synthetic finger gesture. After each tap,
 * Program.follow settles the app and hands back the activity the tap led to.
 */
package com.xh.fellowstu.main.ui

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.view.WheelView
import com.xh.android.refresh.BaseRefreshRecyclerListActivity
import com.xh.common.bean.CreditsRecord
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.table.AuditsRecord
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.ui.DynamicDetailActivity
import com.xh.fellowstu.main.dialog.ScoreDescDialog
import com.xh.fellowstu.mine.ui.LabelPages.shownTexts
import com.xh.fellowstu.mine.ui.LabelPages.tap
import com.xh.fellowstu.mine.ui.LabelPages.viewsOf
import com.xh.fellowstu.mine.ui.UserDegreeRuleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

/** For student 10250: this month's points from the posts and comments the server holds, the month picker, audit records and their detail. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class PointsRecordTest {
    /**
     * boot runs once per class, before any test, so the four tests share one seeded user and
     * backend.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10250)

        /** From the start: the mine tab, the level label, "my points". */
        fun openPoints(): Activity {
            val main = Program.launch()
            tap(main.findViewById(R.id.tabMinePage))
            Program.follow(main)
            // The first child of the RecyclerView inside the label view is the level label;
            // tapping it must open UserDegreeRuleActivity, as the next assertion checks.
            tap(viewsOf(main.findViewById(R.id.labelView)).filterIsInstance<RecyclerView>().first().getChildAt(0))
            val rules = Program.follow(main)
            assertEquals(UserDegreeRuleActivity::class.java, rules.javaClass)
            tap(rules.findViewById(R.id.tvScore))
            return Program.follow(rules).also { assertEquals(CreditsDetailActivity::class.java, it.javaClass) }
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> rows(a: Activity): List<T> = (a as BaseRefreshRecyclerListActivity<*, *, *>).refreshController.listAdapter.list as List<T>

        fun tapRow(a: Activity, i: Int) {
            // Scrolling alone does not bind the row. Idling the main looper lays it out so
            // findViewHolderForAdapterPosition can find it, and the !! throws if it still cannot.
            a.findViewById<RecyclerView>(R.id.contentView).let { it.scrollToPosition(i); shadowOf(Looper.getMainLooper()).idle(); tap(it.findViewHolderForAdapterPosition(i)!!.itemView) }
        }

        /** Drags a wheel by whole rows (down = earlier), as a finger would, and lets it settle. */
        fun drag(wheel: WheelView, rows: Int) {
            // This is one wheel row in pixels. With scaledDensity 1 it is 54, so drag(wheel, 1)
            // moves the finger from y 10 to y 64.
            val row = 20 * wheel.resources.displayMetrics.scaledDensity * 2.7f
            val t = SystemClock.uptimeMillis()
            val x = wheel.width / 2f
            // All three events share the same down time and event time t, and the last two sit at
            // the same y, so the wheel sees a drag with no fling speed.
            for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 10f + rows * row, MotionEvent.ACTION_UP to 10f + rows * row)) {
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
            }
            // The looper clock is advanced one second at a time and computeScroll is called after
            // each step, which lets the wheel's scroll settle on a row before the confirm tap
            // reads it.
            repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); wheel.computeScroll() }
        }
    }

    @Test
    fun a_thisMonthsPointsTheRulesAndAnotherMonth() {
        val points = openPoints() as FragmentActivity
        val now = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the +1: in January MONTH is 0 and the label shows
        // 1月.
        assertEquals("${now.get(Calendar.YEAR)}年${now.get(Calendar.MONTH) + 1}月", points.findViewById<TextView>(R.id.tv_selected_time).text.toString())
        assertEquals("当月累计：23积分", points.findViewById<TextView>(R.id.tv_month_credits).text.toString())
        // This order is the adapter's order. Test b taps index 0 (the featured post), and test d
        // taps index 2 (the failed comment review).
        assertEquals(listOf("学迹加精华", "发布学迹", "评论审核未通过", "发布学迹", "学迹审核未通过"), rows<CreditsRecord>(points).map { it.showContent })
        tap(points.findViewById(R.id.titleText))
        Program.follow(points)
        assertTrue(points.supportFragmentManager.fragments.any { it is ScoreDescDialog })
        // the month before: picked on the month wheel (or the year wheel in January)
        tap(points.findViewById(R.id.layout_selected_time))
        Program.follow(points)
        val picker = ShadowDialog.getLatestDialog() as Dialog
        // In January the previous month lies in the year before, so the year wheel is dragged by
        // one row instead of the month wheel.
        drag(picker.findViewById(if (now.get(Calendar.MONTH) == 0) R.id.year else R.id.month), 1)
        tap(picker.findViewById(R.id.tv_confirm))
        Program.follow(points)
        // Cloning keeps now unchanged. Calendar.add rolls the year over, so month 0 of year Y
        // becomes month 11 of Y−1.
        val before = (now.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
        assertEquals("${before.get(Calendar.YEAR)}年${before.get(Calendar.MONTH) + 1}月", points.findViewById<TextView>(R.id.tv_selected_time).text.toString())
        // The earlier month has no records, so the total shows 0 and the list shows its empty text
        // instead of rows.
        assertEquals("当月累计：0积分", points.findViewById<TextView>(R.id.tv_month_credits).text.toString())
        assertTrue(rows<CreditsRecord>(points).isEmpty())
        assertTrue(shownTexts(points.findViewById(R.id.contentView)).contains("暂时没有记录"))
    }

    @Test
    fun b_aFeaturedRowChecksThePostAndOpensIt() {
        val points = openPoints()
        tapRow(points, 0)
        val post = Program.follow(points)
        assertEquals(DynamicDetailActivity::class.java, post.javaClass)
        // Row 0 is the featured post, and its release id travels to the post page as the dId
        // extra.
        assertEquals("R9501", post.intent.getStringExtra("dId"))
    }

    @Test
    fun c_auditRecordsAreKeptAndARowOpensItsDetail() {
        val points = openPoints()
        tap(points.findViewById(R.id.rightText))
        val audits = Program.follow(points)
        assertEquals(AuditsDetailActivity::class.java, audits.javaClass)
        // The audit list's order decides which row tapRow picks: index 4 is R9503, the post that
        // failed review.
        assertEquals(listOf("R9504", "R9501", "C9502", "R9502", "R9503"), rows<AuditsRecord>(audits).map { it.examineId })
        // Five rows shown and five rows stored in the local audits table: opening the audit
        // records also keeps them in the local database.
        assertEquals(5, DBUtil.getAuditsRecordTable().loadAll().size)
        assertTrue(shownTexts(audits.findViewById(R.id.contentView)).containsAll(listOf("待审核", "审核通过", "审核不通过", "评论", "学友圈")))
        tapRow(audits, 4)
        val detail = Program.follow(audits)
        assertEquals(IntegralDetailActivity::class.java, detail.javaClass)
        // The looper clock moves on one second before the detail is read, so work the detail page
        // posts with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Program.follow(detail)
        val shown = shownTexts(detail.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("审核结果: 违规内容", "含有不文明用语", "学友圈审核")))
    }

    @Test
    fun d_aPointsRowOpensItsDetail() {
        val points = openPoints()
        tapRow(points, 2)
        val detail = Program.follow(points)
        assertEquals(IntegralDetailActivity::class.java, detail.javaClass)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Program.follow(detail)
        val shown = shownTexts(detail.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("评论审核", "审核结果: 不文明用语", "请文明发言", "被退回的评论")))
        // This is a comment record, so the violation block must not be visible, unlike the post
        // record in test c.
        assertTrue(viewsOf(detail.window.decorView).none { it.id == R.id.weigui_layout && it.isShown })
    }
}

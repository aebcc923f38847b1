/*
 * The test opens the program's main screen, clicks the range filter, and taps the second row in
 * the pop-up window's option list. It then waits for the follow-up work and checks where the new
 * choice lands: the HTTP header's period, the scope id stored through MmkvUtils, the filter label,
 * and the rows of the study-theme feed.
 */
package com.xh.fellowstu.theme.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.HttpHeader
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/** The range label's pop-up switches 初中 to 高中, and the theme feed reloads with the other period. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScopeSwitchTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun switchingTheRangeReloadsTheFeedForSeniorHigh() {
        val main = Program.launch() as FragmentActivity
        main.findViewById<View>(R.id.cl_range_filter).performClick()
        // Runs the tasks the click queued on the main looper, so the pop-up window exists before
        // it is looked up on the next line.
        shadowOf(Looper.getMainLooper()).idle()
        val options = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recycler_options)
        // Position 1 is the second option, which the assertions below expect to be 高中; the `!!`
        // fails the test if that row has no view holder yet.
        options.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Program.follow(main)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the list is filled 20 ms after the header
        // The choice has to reach both the request header and the stored scope before the feed
        // reloads for the new period.
        assertEquals(30, HttpHeader.getInstance().period)
        assertEquals(2, MmkvUtils.getScopeId())
        assertEquals("高中", main.findViewById<TextView>(R.id.tv_range_filter).text.toString())
        assertTrue(texts(studyTheme(main).requireView()).containsAll(listOf("高中学习方法", "物理实验记录")))
        val rows = studyTheme(main).latestDynamicAdapter.data
        // The expected lists are compared in order, so both the theme order and the order of
        // release ids inside a theme (R2003 before R2002) are checked.
        assertEquals(listOf("高中学习方法" to listOf("R2001"), "物理实验记录" to listOf("R2003", "R2002")),
            rows.map { it.themeName to it.studentReleaseDtoList!!.map { d -> d.releaseId } })
    }
}

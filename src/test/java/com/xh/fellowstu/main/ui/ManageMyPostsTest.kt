package com.xh.fellowstu.main.ui

import androidx.fragment.app.FragmentActivity
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.ui.PersonPages.card
import com.xh.fellowstu.main.ui.PersonPages.post
import com.xh.fellowstu.main.ui.PersonPages.tap
import com.xh.fellowstu.main.ui.PersonPages.tapText
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// Job 36, managing my posts from the more window of my page.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w768dp-h1024dp")
class ManageMyPostsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10230)
    }

    @Test
    fun theMoreWindowSetsMyPostPrivateAndPublicAgain() {
        val top = Program.launch() as FragmentActivity
        val page = PersonPages.mine(top)
        // private, then public again
        tap(card(page, "R8002").findViewById(R.id.iv_more), top)
        tapText("设为私密", top)
        assertEquals("设为私密成功", ShadowToast.getTextOfLatestToast())
        assertEquals(2L, post(10230, "R8002").get("privateRelease").asLong)
        assertEquals(2, DynamicDbHelper.load("R8002")!!.privateRelease)
        tap(card(page, "R8002").findViewById(R.id.iv_more), top)
        tapText("取消私密", top)
        assertEquals(1L, post(10230, "R8002").get("privateRelease").asLong)
    }
}

/*
 * One test boots as user 10230 and opens my page from the mine tab. It works the more window of
 * post R8002 through private, public, comments closed, comments open and delete. It then
 * un-collects R8004 on the collect tab. Each change is checked where it can be through the toast,
 * the back-end's copy read with GET, and the local database or the bean bound to the row.
 */
package com.xh.fellowstu.main.ui

import androidx.fragment.app.FragmentActivity
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.greendao.DynamicBeanDao
import com.xh.fellowstu.main.ui.PersonPages.card
import com.xh.fellowstu.main.ui.PersonPages.post
import com.xh.fellowstu.main.ui.PersonPages.tap
import com.xh.fellowstu.main.ui.PersonPages.tapText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

// Managing my posts from the more window of my page.
@RunWith(RobolectricTestRunner::class)
class ManageMyPostsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10230)
    }

    @Test
    fun theMoreWindowManagesMyPostAndTheCollectTabUncollects() {
        val top = Program.launch() as FragmentActivity
        val page = PersonPages.mine(top)
        // private, then public again
        tap(card(page, "R8002").findViewById(R.id.iv_more), top)
        tapText("设为私密", top)
        assertEquals("设为私密成功", ShadowToast.getTextOfLatestToast())
        // On the back-end privateRelease is 2 after making the post private and 1 after making it
        // public again, and the local record follows.
        assertEquals(2L, post(10230, "R8002").get("privateRelease").asLong)
        assertEquals(2, DynamicDbHelper.load("R8002")!!.privateRelease)
        tap(card(page, "R8002").findViewById(R.id.iv_more), top)
        tapText("取消私密", top)
        assertEquals(1L, post(10230, "R8002").get("privateRelease").asLong)
        // comments closed, then open again
        tap(card(page, "R8002").findViewById(R.id.iv_more), top)
        tapText("关闭评论", top)
        assertEquals("评论已关闭", ShadowToast.getTextOfLatestToast())
        assertFalse(post(10230, "R8002").get("openComment").asBoolean)
        tap(card(page, "R8002").findViewById(R.id.iv_more), top)
        tapText("开启评论", top)
        assertEquals("评论已打开", ShadowToast.getTextOfLatestToast())
        assertEquals(true, post(10230, "R8002").get("openComment").asBoolean)
        // delete, after the confirm
        tap(card(page, "R8002").findViewById(R.id.iv_more), top)
        tapText("删除", top)
        // The delete goes through only after the confirm dialog's confirm view is tapped.
        tap(PersonPages.dialogView(R.id.confirmText), top)
        assertEquals("该学迹删除成功", ShadowToast.getTextOfLatestToast())
        // The back-end's status for the post becomes 1, no local row for R8002 keeps status 0, and
        // the post leaves my list.
        assertEquals(1L, PersonPages.get("/api/v1/release/R8002/status").asJsonObject.get("status").asLong)
        assertEquals(0L, DynamicDbHelper.dynamicDao.queryBuilder().where(DynamicBeanDao.Properties.ReleaseId.eq("R8002"),
            DynamicBeanDao.Properties.Status.eq(0)).count())
        assertFalse("R8002" in PersonPages.posts(page))
        // un-collect on the collect tab
        tap(page.requireView().findViewById(R.id.tab_v_collect), top)
        // Tapping the collect icon on a collected post removes it from the back-end favorites and
        // clears favorited on the row's bean.
        tap(card(page, "R8004").findViewById(R.id.iv_collect), top)
        val favorites = PersonPages.get("/api/v1/favorite/users/10230/list").asJsonArray.map { it.asJsonObject.get("releaseId").asString }
        assertFalse("R8004" in favorites)
        assertFalse((card(page, "R8004").tag as DynamicBean).favorited)
    }
}

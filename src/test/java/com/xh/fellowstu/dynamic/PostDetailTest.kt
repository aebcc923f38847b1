/*
 * As the default user, opens post R1001 from the theme feed and checks the header text, the
 * comment list built from the database and the visit count on the back end. It then toggles like
 * and collect, checking the counter, the selected state, the stored row and the back-end flags
 * each time, and finally opens the photo preview and the author's page. GraphicsMode NATIVE makes
 * the views draw with real graphics, so Program's saved pictures show what is on screen.
 */
package com.xh.fellowstu.dynamic

import android.view.View
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.common.databaseapi.helper.DynamicDbHelper
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.adapter.CommentInfoAdapter
import com.xh.fellowstu.dynamic.dialog.PhotoPreviewDialogFragment
import com.xh.fellowstu.dynamic.ui.DynamicDetailActivity
import com.xh.fellowstu.dynamic.ui.DynamicItemView
import com.xh.fellowstu.main.texts
import com.xh.fellowstu.main.ui.PersonActivity
import com.xh.fellowstu.theme.view.studyTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A post opened from the theme feed, its header and comments, like, collect, the author and the photo. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PostDetailTest {
    companion object {
        /**
         * No id is passed, so Program.boot signs in its default user, 10001, under whose id the
         * status requests are made.
         */
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun aPostFromTheThemeFeedShowsItsCommentsAndTakesLikeCollectAuthorAndPhoto() {
        val main = Program.launch() as FragmentActivity
        val item = row(studyTheme(main).requireView(), "朝花夕拾") as DynamicItemView
        val detail = tap(item.contentView, main) as DynamicDetailActivity
        assertEquals("R1001", detail.presenter.dId)
        val shown = texts(detail.window.decorView)
        // The full list of shown texts is the failure message, so a miss shows what was on screen.
        assertTrue(shown.toString(), shown.any { it.contains("鲁迅笔下的童年") })
        // the comment with its reply, from the database the detail filled; the visit counted
        val list = detail.findViewById<ListView>(R.id.contentView)
        val comments = ((list.adapter as HeaderViewListAdapter).wrappedAdapter as CommentInfoAdapter).list
        assertEquals(listOf("C5001"), comments.map { it.commentId })
        assertEquals(listOf("谢谢，一起读书～"), comments[0].discussDtoList.map { it.content.words })
        // The C500 prefix keeps only this post's comments. The reply C5002 is stored as its own
        // row even though the list shows it inside C5001.
        assertEquals(setOf("C5001", "C5002"), DBUtil.getCommentBeanTable().loadAll().map { it.commentId }.filter { it.startsWith("C500") }.toSet())
        // Opening the detail once must count exactly one visit on the back end.
        assertTrue(backend("GET", "/api/v1/release/users/10001/praise?releaseId=R1001").second.contains("\"visitCount\":1"))
        // liked and collected before: both are taken back, then collected again
        assertEquals("3", detail.findViewById<TextView>(R.id.dynamic_praise).text.toString())
        tap(detail.findViewById(R.id.cl_dynamic_praise), detail)
        assertEquals("2", detail.findViewById<TextView>(R.id.dynamic_praise).text.toString())
        assertFalse(detail.findViewById<View>(R.id.dynamic_praise_status).isSelected)
        assertEquals(0, DynamicDbHelper.load("R1001")!!.praiseStatus)
        // Collect is tapped twice, off then on, so the back end must end with releaseFavorite true
        // while praiseStatus stays 0.
        tap(detail.findViewById(R.id.cl_dynamic_collect), detail)
        assertFalse(detail.findViewById<View>(R.id.dynamic_collect_status).isSelected)
        assertFalse(DynamicDbHelper.load("R1001")!!.favorited)
        tap(detail.findViewById(R.id.cl_dynamic_collect), detail)
        assertTrue(detail.findViewById<View>(R.id.dynamic_collect_status).isSelected)
        val status = backend("GET", "/api/v1/release/users/10001/praise?releaseId=R1001").second
        assertTrue(status, status.contains("\"praiseStatus\":0") && status.contains("\"releaseFavorite\":true"))
        // the picture opens full screen; the author's avatar opens the author's page
        tap(detail.headView!!.findViewById(R.id.publish_pic), detail)
        assertTrue(detail.supportFragmentManager.fragments.any { it is PhotoPreviewDialogFragment })
        // The avatar in the header opens PersonActivity for the author, user 10002.
        val person = tap(detail.headView!!.findViewById(R.id.publish_head), detail)
        assertEquals(PersonActivity::class.java, person.javaClass)
        assertEquals(10002L, person.intent.getLongExtra("UserId", 0))
    }
}

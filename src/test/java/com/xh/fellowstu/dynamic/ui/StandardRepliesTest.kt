package com.xh.fellowstu.dynamic.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.xh.android.dialog.AlertDialogFragment
import com.xh.common.databaseapi.greendao.DBUtil
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.backend
import com.xh.fellowstu.dynamic.choose
import com.xh.fellowstu.dynamic.dialog.StandardCommentDetailDialog
import com.xh.fellowstu.dynamic.moreMenu
import com.xh.fellowstu.dynamic.row
import com.xh.fellowstu.dynamic.tap
import com.xh.fellowstu.main.texts
import com.xh.fellowstu.notice.ui.commentDialog
import com.xh.fellowstu.notice.ui.commentRow
import com.xh.fellowstu.notice.ui.send
import com.xh.fellowstu.theme.view.studyTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Job 22 from a post opened in the theme feed: who gave its standard reply. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w768dp-h1024dp")
class StandardRepliesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    private fun open(words: String): DynamicDetailActivity {
        val main = Program.launch() as FragmentActivity
        val feed = studyTheme(main).requireView()
        repeat(8) { if (texts(feed).none { it.contains(words) }) feed.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_latest_dynamic).scrollBy(0, 400) }
        return tap((row(studyTheme(main).requireView(), words) as DynamicItemView).contentView, main) as DynamicDetailActivity
    }

    @Test
    fun theStandardRepliesOfAPostListWhoGaveThem() {
        val detail = open("一元二次方程")
        val head = detail.headView!!
        assertTrue(texts(head).toString(), texts(head).any { it.contains("表示继续加油") })
        tap(head.findViewById(R.id.standardCommentStatisticsView), detail)
        val list = detail.supportFragmentManager.fragments.filterIsInstance<StandardCommentDetailDialog>().single()
        assertTrue(texts(list.requireView()).toString(), texts(list.requireView()).containsAll(listOf("他们表示继续加油", "关注")))
        assertTrue(backend("GET", "/api/v1/comment/users/10001/standard/list?releaseId=R1002&standardId=3&pageNo=1").second.contains("\"userId\":10050"))
    }
}

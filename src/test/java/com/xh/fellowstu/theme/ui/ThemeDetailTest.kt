package com.xh.fellowstu.theme.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.theme.view.PostNormsActivity
import com.xh.fellowstu.theme.view.studyTheme
import com.xh.fellowstu.view.theme.ThemeMainView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Jobs 12 and 13: a theme icon opens the theme detail (one tab per theme, that theme's selected); 内容规范 opens the norms. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w768dp-h1024dp")
class ThemeDetailTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun aThemeIconOpensTheThemeTabsAndTheNorms() {
        val main = Program.launch() as FragmentActivity
        val header = studyTheme(main).requireView().findViewById<RecyclerView>(R.id.recycler_latest_dynamic).getChildAt(0) as ThemeMainView
        (header.getChildAt(0) as RecyclerView).getChildAt(1).performClick()
        val detail = Program.follow(main) as ThemeDetailActivity
        val tabs = detail.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        assertEquals(3, tabs.tabCount)
        assertEquals(1, tabs.selectedTabPosition)
        fun find(v: View): TextView? = if (v is TextView && v.text == "内容规范") v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(detail.window.decorView)!!.performClick()
        assertEquals(PostNormsActivity::class.java, Program.follow(detail).javaClass)
    }
}

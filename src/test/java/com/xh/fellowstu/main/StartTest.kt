package com.xh.fellowstu.main

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.xh.android.bean.SpecialCodeHandler
import com.xh.common.manager.UserManager
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.HttpHeader
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.theme.view.StudyThemeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start: from a clean state (no database, no MMKV) through the start-up chain and its routes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun programStartsToTheMainScreensThemeTab() {
        val top = Program.launch() as FragmentActivity
        assertEquals(MainActivity::class.java, top.javaClass)
        // the Application wired the user and the special-code handler
        assertEquals("10001", UserManager.getInstance().userId)
        assertNotNull(SpecialCodeHandler.getInstance().specialCodeHandler)
        // config and own profile fetched and kept; the database opened; the period header set
        assertTrue(MmkvUtils.getConfig().isNotEmpty())
        assertEquals(10001L, MmkvUtils.getUserInfo()!!.userId)
        assertEquals(20, HttpHeader.getInstance().period)
        assertTrue(RuntimeEnvironment.getApplication().getExternalFilesDir(null)!!.resolve("database/user_db_10001.db").exists())
        // the theme tab shows the themes and their latest posts from the back-end
        val themes = top.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<StudyThemeFragment>().single()
        assertTrue(themes.isVisible)
        assertTrue(texts(themes.requireView()).any { it.contains("昆虫记") })
        assertTrue(top.findViewById<View>(R.id.tabThemePage).isSelected)
    }
}

package com.xh.fellowstu.theme.view

import androidx.fragment.app.FragmentActivity
import com.xh.common.bean.EventMsg
import com.xh.fellowstu.Program
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The theme feed's offline fallback: when the back-end cannot be reached, the feed shows what the database holds. */
@RunWith(RobolectricTestRunner::class)
class ThemeFeedOfflineTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun offlineTheFeedComesFromTheDatabase() {
        val main = Program.launch() as FragmentActivity
        val fragment = studyTheme(main)
        Program.backend.stop()
        fragment.latestDynamicAdapter.setNewData(mutableListOf())
        EventBus.getDefault().post(EventMsg("REFRESH_DYNAMIC_MSG"))
        Program.follow(main)
        val offline = fragment.latestDynamicAdapter.data.associate { it.themeName to it.studentReleaseDtoList!!.map { d -> d.releaseId } }
        // the database is read for the student's own grade and area: 校园生活's only post (初一) and R1004 (初三, another area) stay out
        assertEquals(listOf("我的读书笔记", "数学错题分享", "英语角"), offline.keys.toList())
        assertTrue(offline["我的读书笔记"]!!.contains("R1001") && offline.values.none { "R1004" in it })
        assertEquals(listOf("R4001", "R4002", "R4003", "R4004"), offline["英语角"])
    }
}

/*
 * Runs an operator's whole publishing path with user 10090 booted. It chooses an alias on launch,
 * opens the editor from the release tab, writes words and picks a theme. It adds a camera photo
 * passed through the image editor, sets a publishing time, switches comments off and publishes.
 * The test then reads the back-end's recent-posts list to check that the post was stored with that
 * time, an unpublished status and comments closed, and that it does not appear for another viewer.
 */
package com.xh.fellowstu.dynamic.ui

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import com.kyleduo.switchbutton.SwitchButton
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.MainActivity
import com.xh.fellowstu.dynamic.backend
import com.xh.fellowstu.dynamic.choose
import com.xh.fellowstu.dynamic.dialog.DynamicIssueThemeSelectDialog
import com.xh.fellowstu.dynamic.dialog.DynamicTimingSelectDialog
import com.xh.fellowstu.dynamic.row
import com.xh.fellowstu.dynamic.tap
import com.xh.imaging.IMGEditActivity
import com.xh.lib.camera.GLSurfaceCameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** For an operator (as the alias 星河): timed publishing and comments closed. */
@RunWith(RobolectricTestRunner::class)
class TimedPublishTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10090)
    }

    @Test
    fun anOperatorsTimedPostWithCommentsClosedWaitsForItsTime() {
        val aliases = Program.launch()
        // Launch shows the alias choice first; confirming it must reach MainActivity, and
        // otherwise expect fails, naming what shows instead.
        val main = tap(aliases.findViewById(R.id.tv_confirm), aliases).expect<MainActivity>()
        val issue = tap(main.findViewById(R.id.tabReleasePage), main).expect<DynamicIssueActivity>()
        issue.words("下周一升旗仪式的安排")
        tap(issue.findViewById(R.id.cl_select_theme), issue)
        val themes = issue.supportFragmentManager.fragments.filterIsInstance<DynamicIssueThemeSelectDialog>().single()
        tap(row(themes.dialog!!.window!!.decorView, "校园生活"), issue)
        tap(themes.dialog!!.window!!.decorView.findViewById(R.id.confirm_tv), issue)
        tap(issue.findViewById(R.id.iv_photo_add), issue)
        val camera = choose(issue, "拍照").expect<GLSurfaceCameraActivity>()
        // Taking the picture saves in the background, so tapUntilNext keeps following the camera
        // until the editor replaces it, for up to its 60-second default.
        val editor = tapUntilNext(camera.findViewById(R.id.take_picture_iv), camera).expect<IMGEditActivity>()
        tap(editor.findViewById(R.id.tv_done), editor)
        // Each result goes back to the screen that asked for it, innermost first: the editor's
        // result goes to the camera, then the camera's result goes to the issue screen.
        returnResult(editor, camera)
        returnResult(camera, issue)
        // the time: the dialog proposes five minutes from now; comments switched off
        tap(issue.findViewById(R.id.cl_timing), issue)
        val timing = issue.supportFragmentManager.fragments.filterIsInstance<DynamicTimingSelectDialog>().single()
        tap(timing.dialog!!.window!!.decorView.findViewById(R.id.confirm_tv), issue)
        // Confirming the timing dialog unchanged keeps its proposed time, which must lie in the
        // future, and the label must no longer read 选择时间.
        assertTrue(issue.getTimingPublishTime() > System.currentTimeMillis())
        assertFalse(issue.findViewById<TextView>(R.id.tv_timing_name).text == "选择时间")
        issue.findViewById<SwitchButton>(R.id.sw_comment).isChecked = false
        // The time is read before publishing, so the stored publishTime can be compared with it
        // exactly.
        val at = issue.getTimingPublishTime()
        tap(issue.findViewById(R.id.tv_issue), issue)
        assertTrue(issue.isFinishing)
        // the alias's post waits for its time: not yet public, comments closed
        val own = JsonParser.parseString(backend("GET", "/api/v1/release/users/10090/recent").second)
            .asJsonObject.getAsJsonArray("studentReleaseDtoList").map { it.asJsonObject }
            .single { it.getAsJsonObject("content").get("words").asString == "下周一升旗仪式的安排" }
        assertEquals(10091L, own.get("userId").asLong)
        assertEquals(at, own.get("publishTime").asLong)
        assertEquals(0, own.get("publishStatus").asInt)
        assertFalse(own.get("openComment").asBoolean)
        // User 10001's view of the alias's recent posts must not yet contain this release id.
        assertFalse(backend("GET", "/api/v1/release/users/10001/recent?studentId=10091").second.contains(own.get("releaseId").asString))
    }
}

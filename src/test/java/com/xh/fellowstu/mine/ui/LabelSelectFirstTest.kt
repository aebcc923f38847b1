/*
 * Drives the first-run label screen for student 10007 under Robolectric, against a backend booted
 * once for the class. Each step taps views through the LabelPages helpers, then reads the outcome
 * back from the screen, the latest toast, MMKV and the backend's home-page JSON. The tests run in
 * name order: a_ checks the limits and a refused custom tag without submitting, so b_ still lands
 * on the label screen and submits the real choice.
 */
package com.xh.fellowstu.mine.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xh.common.customview.FlowTagView
import com.xh.common.mmkv.MmkvUtils
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.MainActivity
import com.xh.fellowstu.mine.dialog.CustomLabelInputDialog
import com.xh.fellowstu.mine.ui.LabelPages.backend
import com.xh.fellowstu.mine.ui.LabelPages.tap
import com.xh.fellowstu.mine.ui.LabelPages.viewsOf
import com.xh.fellowstu.mine.view.LabelSelectView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/** Shared by the label, intro, export and degree tests of this package. */
internal object LabelPages {
    /**
     * Sleeps 900 ms of wall time, then advances the paused main looper by one second before
     * clicking, so work posted by earlier steps has run first. Nothing is idled after the click,
     * so callers use Program.follow or another tap to let its effects happen.
     */
    fun tap(v: View) {
        Thread.sleep(900)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        v.performClick()
    }

    /**
     * Preorder walk that includes every ViewGroup itself before its descendants; a leaf yields a
     * one-element list. Example: a group holding two TextViews gives [group, text1, text2].
     */
    fun viewsOf(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { viewsOf(v.getChildAt(it)) } else listOf(v)

    /**
     * Any TextView subclass counts, EditText included, and isShown drops views under a GONE or
     * INVISIBLE ancestor.
     */
    fun shownTexts(root: View): List<String> = viewsOf(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /**
     * Blocking GET on the booted backend's base URL plus path; it throws if the body is not a JSON
     * object.
     */
    fun backend(path: String): JsonObject =
        JsonParser.parseString(URL(Program.backend.baseUrl + path).readText()).asJsonObject
}

/** A new student picks subjects, a mark and an intro first; the server keeps them and the main screen follows. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class LabelSelectFirstTest {
    companion object {
        /**
         * Boots once for both tests, so they share one backend and one set of app data for student
         * 10007.
         */
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10007)
    }

    @Test
    fun a_limitsOfSubjectsIntroAndCustomTags() {
        val first = Program.launch() as FragmentActivity
        val subjects = first.findViewById<FlowTagView>(R.id.flow_tag_subject)
        (0..2).forEach { tap(subjects.getChildAt(it)) }
        assertEquals(listOf(1, 2), first.findViewById<LabelSelectView>(R.id.tag_select).getSelectSubject().map { it.subjectId })
        val intro = first.findViewById<EditText>(R.id.et_introduction)
        // Sets 21 characters; the field keeps 20 and a toast reports the limit.
        intro.setText("一二三四五六七八九十一二三四五六七八九十多")
        assertEquals(20, intro.text.length)
        assertEquals("个人简介字数不可大于20个字", ShadowToast.getTextOfLatestToast())
        // degree 1 has no custom_tag function: one slot is offered, and the server refuses the tag
        assertEquals("3.添加自定义标签（限制1个）", first.findViewById<TextView>(R.id.tv_custom).text.toString())
        tap(first.findViewById(R.id.ll_tag_custom_add))
        // Lets the dialog's fragment transaction run, so single() finds exactly one
        // CustomLabelInputDialog.
        Program.follow(first)
        val dialog = first.supportFragmentManager.fragments.filterIsInstance<CustomLabelInputDialog>().single().requireView()
        tap(dialog.findViewById(R.id.confirm_tv))
        assertEquals("自定义标签不能为空", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.et_input).setText("天文迷")
        tap(dialog.findViewById(R.id.confirm_tv))
        // The server's refusal arrives only after follow runs the pending work, so it must come
        // before the toast and the empty custom list are checked.
        Program.follow(first)
        assertEquals("暂无自定义标签权限", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf<String>(), first.findViewById<LabelSelectView>(R.id.tag_select).getSelectCustom())
    }

    @Test
    fun b_newStudentChoosesLabelsAndIntroThenReachesTheMainScreen() {
        val first: Activity = Program.launch()
        // a_ never submitted, so launch still opens the first-run label screen.
        assertEquals(LabelSelectFirstActivity::class.java, first.javaClass)
        val subjects = first.findViewById<FlowTagView>(R.id.flow_tag_subject)
        // viewsOf also returns the FlowTagView itself, which is not a TextView, so only the four
        // tag texts are compared.
        assertEquals(listOf("语文", "数学", "英语", "物理"), viewsOf(subjects).filterIsInstance<TextView>().map { it.text.toString() })
        // Children 1 and 3 are stored as favoriteSubjects [2, 4], and constellation child 2 as
        // markId [3], as the assertions below check.
        tap(subjects.getChildAt(1))
        tap(subjects.getChildAt(3))
        tap(first.findViewById<FlowTagView>(R.id.flow_tag_constellation).getChildAt(2))
        first.findViewById<EditText>(R.id.et_introduction).setText("喜欢物理实验")
        tap(first.findViewById(R.id.tv_confirm))
        // Confirming opens MainActivity, and follow returns the activity now on top.
        assertEquals(MainActivity::class.java, Program.follow(first).javaClass)
        val kept = MmkvUtils.getUserLabelSubmit()!!
        assertEquals(listOf(2, 4), kept.favoriteSubjects)
        assertEquals(listOf(3), kept.markId)
        assertEquals("喜欢物理实验", kept.personalProfile)
        val home = backend("/api/v1/users/10007/home/page")
        // Status 1 after this first submit; MyLabelsTest expects 2 after a later save from the
        // label editor.
        assertEquals(1, home["userLabelPopStatus"].asInt)
        assertEquals("喜欢物理实验", home["labelSubmitResponse"].asJsonObject["personalProfile"].asString)
        assertEquals("[2,4]", home["labelSubmitResponse"].asJsonObject["favoriteSubjects"].toString())
    }
}

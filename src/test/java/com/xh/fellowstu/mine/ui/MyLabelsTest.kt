/*
 * Takes one student from the mine tab into the user info screen and then into its two editors,
 * checking each change on screen, in MMKV and on the backend's home page. All tests share one
 * booted backend and run in name order, so a_ sees the seeded intro and labels before b_ and c_
 * change them. Every test starts over through openUserInfo, which launches the app, switches tab,
 * taps the avatar and asserts where it landed.
 */
package com.xh.fellowstu.mine.ui

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xh.common.customview.FlowTagView
import com.xh.common.mmkv.MmkvUtils
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.mine.dialog.CustomLabelInputDialog
import com.xh.fellowstu.mine.ui.LabelPages.backend
import com.xh.fellowstu.mine.ui.LabelPages.shownTexts
import com.xh.fellowstu.mine.ui.LabelPages.tap
import com.xh.fellowstu.mine.ui.LabelPages.viewsOf
import com.xh.fellowstu.mine.view.LabelCustomItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner

/** For student 10250 (degree 3: two custom tags), in order: see, edit the intro, edit labels and custom tags. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MyLabelsTest {
    /**
     * Boots student 10250 once; every test reuses and changes that backend state.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10250)

        /** From the start: the mine tab, then the header's avatar. */
        fun openUserInfo(): Activity {
            val main = Program.launch()
            tap(main.findViewById(R.id.tabMinePage))
            // Following after the tab tap lets the mine page attach, so ivHead exists when it is
            // tapped.
            Program.follow(main)
            tap(main.findViewById(R.id.ivHead))
            // Fails right here if the avatar opened any screen other than UserInfoActivity.
            return Program.follow(main).also { assertEquals(UserInfoActivity::class.java, it.javaClass) }
        }
    }

    @Test
    fun a_myLabelsAndIntroShowFromTheHomePage() {
        val info = openUserInfo()
        assertEquals("爱做实验的理科生", info.findViewById<TextView>(R.id.tv_introduction).text.toString())
        // containsAll instead of equality: the label view may show more texts than these four, and
        // their order is not checked.
        assertTrue(shownTexts(info.findViewById(R.id.lsv_label)).containsAll(listOf("数学", "爱读书", "乐于助人", "实验达人")))
    }

    @Test
    fun b_theIntroIsEditedAndTheLabelPageFollows() {
        val info = openUserInfo()
        tap(info.findViewById(R.id.v_profile))
        val edit = Program.follow(info)
        assertEquals(UserUpdateProfileActivity::class.java, edit.javaClass)
        assertEquals("爱做实验的理科生", edit.findViewById<EditText>(R.id.et_input).text.toString())
        // Spaces are entered on both sides; every check below expects the trimmed text.
        edit.findViewById<EditText>(R.id.et_input).setText("  周末去科技馆  ")
        tap(edit.findViewById(R.id.tv_save))
        // Saving finishes the editor and returns to the same UserInfoActivity instance, which
        // shows the new intro without being reopened.
        assertEquals(info, Program.follow(edit))
        assertTrue(edit.isFinishing)
        assertEquals("周末去科技馆", info.findViewById<TextView>(R.id.tv_introduction).text.toString())
        assertEquals("周末去科技馆", MmkvUtils.getUserLabelSubmit()!!.personalProfile)
        assertEquals("周末去科技馆", backend("/api/v1/users/10250/home/page")["labelSubmitResponse"].asJsonObject["personalProfile"].asString)
    }

    @Test
    fun c_labelsAndCustomTagsAreEditedSavedAndDeleted() {
        val info = openUserInfo()
        tap(info.findViewById(R.id.v_label))
        val edit = Program.follow(info) as FragmentActivity
        assertEquals(UserUpdateLabelActivity::class.java, edit.javaClass)
        val items = viewsOf(edit.findViewById(R.id.labelCustomView)).filterIsInstance<LabelCustomItemView>()
        // One saved custom tag plus an empty slot whose tag is null; the empty slot carries the
        // add button tapped next, giving the second custom tag degree 3 allows.
        assertEquals(listOf("实验达人", null), items.map { it.bean.tag })
        // a second custom tag through the input dialog (saved at once), then the first one deleted
        tap(items[1].findViewById(R.id.ll_tag_custom_add))
        // Lets the input dialog appear before it is looked up.
        Program.follow(edit)
        val dialog = edit.supportFragmentManager.fragments.filterIsInstance<CustomLabelInputDialog>().single()
        dialog.requireView().findViewById<EditText>(R.id.et_input).setText("天文迷")
        tap(dialog.requireView().findViewById(R.id.confirm_tv))
        Program.follow(edit)
        // The dialog's confirm already stores the tag on the server, before the page's own save.
        assertEquals("[\"实验达人\",\"天文迷\"]", backend("/api/v1/users/10250/home/page")["labelSubmitResponse"].asJsonObject["labelList"].toString())
        // items still holds the views captured before the add; index 0 is the 实验达人 item, which is
        // removed at once on the server.
        tap(items[0].findViewById(R.id.iv_label_delete))
        Program.follow(edit)
        assertEquals("[\"天文迷\"]", backend("/api/v1/users/10250/home/page")["labelSubmitResponse"].asJsonObject["labelList"].toString())
        // another subject, then save: the v2 submit keeps the intro and the chosen tags
        tap(edit.findViewById<FlowTagView>(R.id.flow_tag_subject).getChildAt(3))
        tap(edit.findViewById(R.id.tv_save))
        assertEquals(info, Program.follow(edit))
        val labels = backend("/api/v1/users/10250/home/page")
        // Status 2 after this save, where the first-run submit gives 1.
        assertEquals(2, labels["userLabelPopStatus"].asInt)
        assertEquals("[2,4]", labels["labelSubmitResponse"].asJsonObject["favoriteSubjects"].toString())
        assertEquals("[\"天文迷\"]", labels["labelSubmitResponse"].asJsonObject["useLabel"].toString())
        assertTrue(shownTexts(info.findViewById(R.id.lsv_label)).containsAll(listOf("数学", "物理", "天文迷")))
    }
}

/*
 * Checks that a teacher (user 10249) can switch the grade shown on their own page. After picking
 * 初三 from the grade label, the label, the locally stored grade id and user info, and the server's
 * home page all have to agree on 23.
 */
package com.xh.fellowstu.main.ui

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xh.common.mmkv.MmkvUtils
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.main.ui.PersonPages.get
import com.xh.fellowstu.main.ui.PersonPages.header
import com.xh.fellowstu.main.ui.PersonPages.tap
import com.xh.fellowstu.main.ui.PersonPages.tapText
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A teacher's own page switches the grade viewed.
@RunWith(RobolectricTestRunner::class)
class TeacherGradeTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10249)
    }

    @Test
    fun theGradeLabelSwitchesToAnotherGradeTaughtAndTheAppFollows() {
        val top = Program.launch() as FragmentActivity
        val page = PersonPages.mine(top)
        val grade = header(page, R.id.tvGrade) as TextView
        assertEquals("初二", grade.text.toString())
        // Before the switch, the grade kept in MMKV is 22, which matches the label's 初二.
        assertEquals(22, MmkvUtils.getCurrentGradeID())
        tap(grade, top)
        tapText("初三", top)
        assertEquals("初三", grade.text.toString())
        assertEquals(23, MmkvUtils.getCurrentGradeID())
        // The switch has to update three stores: the MMKV grade id, the cached user info, and the
        // server's home page record for the same user.
        assertEquals(23, MmkvUtils.getUserInfo()!!.grade)
        assertEquals(23, get("/api/v1/users/10249/home/page?studentId=10249").asJsonObject.get("grade").asInt)
    }
}

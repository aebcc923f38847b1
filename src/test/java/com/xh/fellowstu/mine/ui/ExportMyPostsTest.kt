/*
 * Drives the export of student 10250's posts from the mine tab. The student selects all of their
 * own passed posts, enters an address in the export dialog, and sends it. A bad address is refused
 * without using up an export. A good one is sent, and the server's daily count drops from 3 to 2.
 * The address is kept locally, and the soft keyboard stays closed. The last part uses the two
 * remaining exports through raw HTTP, after which the export entry shows only a toast.
 */
package com.xh.fellowstu.mine.ui

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.helper.UserExportEmailHelper
import com.xh.fellowstu.main.MainActivity
import com.xh.fellowstu.main.dialog.ExportDynamicInputEmailDialog
import com.xh.fellowstu.mine.adapter.UserExportDynamicAdapter
import com.xh.fellowstu.mine.ui.LabelPages.backend
import com.xh.fellowstu.mine.ui.LabelPages.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** For student 10250: choose own passed posts, give an address (a bad one is refused), the server records the export and counts the day's limit down. */
@RunWith(RobolectricTestRunner::class)
class ExportMyPostsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10250)
    }

    /**
     * The dialog's view is looked up again on every use; single() fails if there is no export
     * dialog or more than one.
     */
    private fun exportDialog(list: FragmentActivity) =
        list.supportFragmentManager.fragments.filterIsInstance<ExportDynamicInputEmailDialog>().single().requireView()

    @Test
    fun ownPostsAreExportedByMailWithinTheDailyLimit() {
        val main = Program.launch() as FragmentActivity
        tap(main.findViewById(R.id.tabMinePage))
        Program.follow(main)
        tap(main.findViewById(R.id.tv_export))
        val list = Program.follow(main) as FragmentActivity
        assertEquals(UserExportDynamicActivity::class.java, list.javaClass)
        val adapter = list.findViewById<RecyclerView>(R.id.rcv).adapter as UserExportDynamicAdapter
        // Only R9501 and R9502 are offered, the student's own posts that passed review.
        assertEquals(setOf("R9501", "R9502"), adapter.data.map(DynamicBean::getReleaseId).toSet())
        // The next button stays disabled until at least one post is selected.
        assertFalse(list.findViewById<View>(R.id.tv_next).isEnabled)
        tap(list.findViewById<CheckBox>(R.id.cb_select_all))
        assertEquals(2, adapter.getSelect().size)
        tap(list.findViewById(R.id.tv_next))
        Program.follow(list)
        // an address that is not one shows the hint and sends nothing
        exportDialog(list).findViewById<EditText>(R.id.et_input).setText("chen.example.com")
        tap(exportDialog(list).findViewById(R.id.tv_send))
        assertTrue(exportDialog(list).findViewById<View>(R.id.tv_hint).isShown)
        assertTrue(UserExportEmailHelper().getEmailList().isEmpty())
        assertEquals("今日还可导出3次", backend("/api/v1/users/10250/exports/limit")["description"].asString)
        exportDialog(list).findViewById<EditText>(R.id.et_input).setText("chen@example.com")
        // the student closes the keyboard before sending; closing the dialog must not bring it back
        val keyboard = list.getSystemService(InputMethodManager::class.java)
        assertTrue(shadowOf(keyboard).isSoftInputVisible)
        keyboard.hideSoftInputFromWindow(exportDialog(list).windowToken, 0)
        tap(exportDialog(list).findViewById(R.id.tv_send))
        // After sending, the list page finishes and the app returns to MainActivity.
        assertEquals(MainActivity::class.java, Program.follow(list).javaClass)
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
        assertTrue(list.isFinishing)
        assertEquals("已发送至邮箱", ShadowToast.getTextOfLatestToast())
        // Each accepted export lowers the server's daily count by one, from 3 to 2.
        assertEquals("今日还可导出2次", backend("/api/v1/users/10250/exports/limit")["description"].asString)
        assertEquals("chen@example.com", UserExportEmailHelper().getEmailLast())
        assertEquals(listOf("chen@example.com"), UserExportEmailHelper().getEmailList().map { it.email })
        // the day's two other exports used up elsewhere: the export entry only tells so
        repeat(2) { post("/api/v1/users/10250/exports/email", "{\"releaseIds\":\"R9501\",\"email\":\"chen@example.com\"}") }
        tap(main.findViewById(R.id.tv_export))
        // With no exports left, tapping the entry opens no page and only shows the toast below.
        assertEquals(main, Program.follow(main))
        assertEquals("今日导出次数已用完，每天可导出3次", ShadowToast.getTextOfLatestToast())
    }

    /**
     * A raw HTTP POST of the JSON body to the test backend. Reading responseCode completes the
     * request, and any status other than 200 fails the test.
     */
    private fun post(path: String, json: String) = (URL(Program.backend.baseUrl + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        outputStream.use { it.write(json.toByteArray()) }
        assertEquals(200, responseCode)
    }
}

/*
 * Runs the handwriting path of a notice comment: open the pad, draw, make it taller, close it
 * while keeping the draft, reopen and restore it, then send the rendered picture. The draft is
 * stored in MMKV under the notice id B9001 and must be present after drawing and gone after OK.
 * draw feeds one synthetic stroke. answer finds and taps a text button in the newest dialog still
 * showing.
 */
package com.xh.fellowstu.notice.ui

import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xh.common.mmkv.MmkvUtils
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.constant.KeyConstant
import com.xh.fellowstu.dynamic.backend
import com.xh.fellowstu.dynamic.tap
import com.xh.fellowstu.dynamic.ui.view.SinglePicView
import com.xh.fellowstu.theme.view.studyTheme
import com.xh.fellowstu.view.notice.NoticeView
import com.zhitongyunle.xh_handwriting.HandWritingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** One stroke of the pen across the pad. */
internal fun draw(hand: HandWritingView) {
    // All three events share downTime t and use x as their time offset, so the stroke lasts 120
    // ms: down at (20,10), move to (80,40), up at (140,70).
    val t = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_UP to 140f).forEach { (action, x) ->
        hand.onTouchEvent(MotionEvent.obtain(t, t + x.toLong(), action, x, x / 2, 0))
    }
}

/** Taps the button showing the text in the dialog on top. */
internal fun answer(a: FragmentActivity, text: String) {
    // Depth-first search of children before the group itself; a leaf matches only as a TextView
    // whose text equals the given one, and the first match in child order wins.
    fun find(v: View): View? = (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        ?: v.takeIf { (it as? TextView)?.text?.toString() == text }
    // getShownDialogs can include dialogs no longer showing, so only showing ones are kept and the
    // newest is used.
    val dialog = ShadowDialog.getShownDialogs().last { (it as Dialog).isShowing } as Dialog
    // Fails with the missing text in the message when no such button exists.
    tap(find(dialog.window!!.decorView) ?: error("no $text in the dialog"), a)
}

/** On the notice screen: the pad, its height, the saved strokes offered back, the picture attached and sent. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w768dp-h2400dp-280dpi")
class NoticeHandwritingTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot()
    }

    @Test
    fun strokesAreKeptPerNoticeOfferedBackAndSentAsAPicture() {
        val main = Program.launch() as FragmentActivity
        val banner = studyTheme(main).requireView().findViewById<NoticeView>(R.id.notice_view)
        val notice = tap(banner.findViewById(R.id.ncv_notice), main) as NoticeDetailActivity
        tap(notice.findViewById(R.id.comment_pic), notice)
        val hand = notice.findViewById<HandWritingView>(R.id.hand)
        // Tapping comment_pic makes the pad's scroll container visible.
        assertEquals(View.VISIBLE, notice.findViewById<View>(R.id.qt_scroll_layout).visibility)
        draw(hand)
        // each change is saved for this notice at once
        assertTrue(MmkvUtils.hasLocalParams("B9001"))
        // The height is taken before ivAdd, so the check below sees exactly one LEVEL_HEIGHT
        // added.
        val base = hand.layoutParams.height
        tap(notice.findViewById(R.id.ivAdd), notice)
        assertEquals(base + KeyConstant.LEVEL_HEIGHT, hand.layoutParams.height)
        // closing keeps the edit; opening again offers it back
        tap(notice.findViewById(R.id.cancel), notice)
        // 保留 keeps the draft stored but empties the pad, so strokes reads "".
        answer(notice, "保留")
        assertEquals("", hand.strokes)
        tap(notice.findViewById(R.id.comment_pic), notice)
        // 继续编辑 brings back both the strokes and the taller height.
        answer(notice, "继续编辑")
        assertNotEquals("", hand.strokes)
        assertEquals(base + KeyConstant.LEVEL_HEIGHT, hand.layoutParams.height)
        // OK renders the page, attaches it to the comment and forgets the draft
        tap(notice.findViewById(R.id.ok), notice)
        assertFalse(MmkvUtils.hasLocalParams("B9001"))
        // The rendered page's local .jpg path is held in a static field of NoticeDetailActivity.
        assertTrue(NoticeDetailActivity.mLocalPicUrl!!.endsWith(".jpg"))
        val dialog = commentDialog(notice).requireView()
        assertEquals(View.VISIBLE, dialog.findViewById<SinglePicView>(R.id.single_pic_view).findViewById<View>(R.id.fl_photo_show).visibility)
        // Empty words: the picture alone makes up the comment.
        send(notice, "")
        val details = backend("GET", "/api/v1/bulletin/users/10001/details?bulletinId=B9001").second
        // Exactly one image entry with an http URL at order 1 is expected, so the local .jpg was
        // replaced by a remote URL before the comment was sent.
        assertTrue(details, Regex("\"imgList\":\\[\\{\"img\":\"http[^\"]+\",\"order\":1}]").containsMatchIn(details))
    }
}

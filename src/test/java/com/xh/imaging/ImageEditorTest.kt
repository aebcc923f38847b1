package com.xh.imaging

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.choose
import com.xh.fellowstu.dynamic.tap
import com.xh.fellowstu.dynamic.ui.DynamicIssueActivity
import com.xh.fellowstu.dynamic.ui.expect
import com.xh.fellowstu.dynamic.ui.returnResult
import com.xh.fellowstu.dynamic.ui.tapUntilNext
import com.xh.fellowstu.main.MainActivity
import com.xh.fellowstu.notice.ui.answer
import com.xh.fellowstu.notice.ui.draw
import com.xh.imaging.view.IMGView
import com.xh.lib.camera.GLSurfaceCameraActivity
import com.zhitongyunle.xh_handwriting.HandWritingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.math.abs
import kotlin.math.min

/** The photo taken on the publish page goes through the editor; each tool's work is in the saved file. */
@RunWith(RobolectricTestRunner::class)
// the mosaic's run lengths below were measured on this screen, 768 px wide
@Config(qualifiers = "w768dp-h1024dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageEditorTest {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot(10210)
    }

    private fun reds(b: Bitmap) = (0 until b.height step 2).sumOf { y ->
        (0 until b.width step 2).count { x -> b.getPixel(x, y).let { Color.red(it) > 200 && Color.green(it) < 90 && Color.blue(it) < 90 } }
    }

    /** The student taps a tool a moment after the last tap (quick repeats are ignored). */
    private fun tool(editor: Activity, id: Int): Activity {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return tap(editor.findViewById(id), editor)
    }

    /** From the start: the publish tab, photo, 拍照, the shutter; the editor with its image laid out. */
    private fun openEditor(): IMGEditActivity {
        val main = Program.launch().expect<MainActivity>()
        val issue = tap(main.findViewById(R.id.tabReleasePage), main).expect<DynamicIssueActivity>()
        tap(issue.findViewById(R.id.iv_photo_add), issue)
        val camera = choose(issue, "拍照").expect<GLSurfaceCameraActivity>()
        return tapUntilNext(camera.findViewById(R.id.take_picture_iv), camera).expect<IMGEditActivity>()
            .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
    }

    /** A finger dragged on the canvas between two points of the picture (picture pixels, the whole picture shown). */
    private fun drag(canvas: IMGView, picture: Bitmap, x0: Float, y0: Float, x1: Float, y1: Float) {
        val m = 32 * canvas.resources.displayMetrics.density
        val s = min((canvas.width - m) / picture.width, (canvas.height - m) / picture.height)
        fun at(x: Float, y: Float) = canvas.width / 2f + (x - picture.width / 2f) * s to canvas.height / 2f + (y - picture.height / 2f) * s
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_MOVE to 1f, MotionEvent.ACTION_UP to 1f)
            .forEach { (action, f) -> at(x0 + (x1 - x0) * f, y0 + (y1 - y0) * f).let { (x, y) -> canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0)) } }
    }

    private fun saved(editor: IMGEditActivity) = BitmapFactory.decodeFile(IMGEditActivity.getResult(shadowOf(editor).resultIntent))

    private fun darks(b: Bitmap, xs: IntRange, ys: IntRange) = ys.sumOf { y -> xs.count { x -> Color.red(b.getPixel(x, y)) < 60 } }

    @Test
    fun aDoodleAndARotationAreInTheSavedPicture() {
        val editor = openEditor()
        val original = editor.getBitmap()!!
        assertEquals(0, reds(original))
        val canvas = editor.findViewById<IMGView>(R.id.image_canvas)
        assertTrue("the editor's image is laid out", canvas.width > 0 && canvas.height > 0)
        // a red doodle dragged across the middle of the picture
        tool(editor, R.id.rb_doodle)
        val t = SystemClock.uptimeMillis()
        val (cx, cy) = canvas.width / 2f to canvas.height / 2f
        listOf(MotionEvent.ACTION_DOWN to -150f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 150f)
            .forEach { (action, dx) -> canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cx + dx, cy, 0)) }
        // turned a quarter
        tool(editor, R.id.rb_doodle)
        tool(editor, R.id.btn_rotate)
        tool(editor, R.id.tv_done)
        val saved = saved(editor)
        assertEquals(original.height to original.width, saved.width to saved.height)
        assertTrue(reds(saved) > 50)
        // the stroke runs across the picture, so after the turn it runs down the middle
        assertTrue(Color.red(saved.getPixel(saved.width / 2, saved.height / 2)) > 200)
        assertTrue(Color.red(saved.getPixel(saved.width / 4, saved.height / 2)) < 200)
    }

    @Test
    fun aMosaicAndAConfirmedClipAreInTheSavedPicture() {
        val editor = openEditor()
        val original = editor.getBitmap()!!
        val (w, h) = original.width to original.height
        val canvas = editor.findViewById<IMGView>(R.id.image_canvas)
        // the mosaic brushed over the left of the camera's caption (its baseline is the middle line)
        tool(editor, R.id.rb_mosaic)
        drag(canvas, original, w * 0.05f, h / 2f, w * 0.4f, h / 2f)
        tool(editor, R.id.rb_mosaic)
        // the clip frame's right edge pulled in by a quarter, then confirmed
        tool(editor, R.id.btn_clip)
        drag(canvas, original, w.toFloat(), h / 2f, w * 0.75f, h / 2f)
        tool(editor, R.id.ib_clip_done)
        tool(editor, R.id.tv_done)
        val saved = saved(editor)
        assertEquals(w * 3 / 4 to h, saved.width to saved.height)
        val band = (w / 20 until w / 5) to (h / 2 - 8 until h / 2 + 4)
        val changed = band.second.sumOf { y -> band.first.count { x -> abs(Color.red(saved.getPixel(x, y)) - Color.red(original.getPixel(x, y))) > 50 } }
        assertTrue(changed > 200)
        // blocky: along a line through the caption, dark runs are glyph strokes before and whole blocks after
        fun runs(b: Bitmap) = Regex("d+").findAll(band.first.joinToString("") { if (Color.red(b.getPixel(it, h / 2 - 4)) < 60) "d" else "." }).map { it.value.length }.toList()
        assertTrue(runs(original).average() < 5 && runs(saved).average() > 8)
        // the part outside the brush is the photo as taken
        assertEquals(Color.red(original.getPixel(w / 2, h / 4)).toFloat(), Color.red(saved.getPixel(w / 2, h / 4)).toFloat(), 8f)
    }

    @Test
    fun handwritingFromItsPadAndTextFromTheDialogAreInTheSavedPicture() {
        val editor = openEditor()
        val original = editor.getBitmap()!!
        val pad = tool(editor, R.id.btn_handwrite).expect<IMGHandWriteActivity>()
        draw(pad.findViewById<HandWritingView>(R.id.handWritingView))
        tool(pad, R.id.bt_confirm)
        returnResult(pad, editor)
        // then 好 typed into the text dialog, in the pen's colour (red)
        tool(editor, R.id.btn_text)
        val dialog = ShadowDialog.getLatestDialog()
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(dialog.window!!.decorView)!!.setText("好")
        answer(editor, "确定")
        tool(editor, R.id.tv_done)
        val saved = saved(editor)
        // the pen's stroke ran from (20,10) to (140,70) on the pad, which shows the picture at the pad's width
        assertEquals(0, darks(original, 0 until 160, 0 until 80))
        assertTrue(darks(saved, 0 until 160, 0 until 80) > 60)
        assertTrue(reds(saved) > 10)
    }
}

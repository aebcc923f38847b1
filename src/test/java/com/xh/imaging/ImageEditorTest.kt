package com.xh.imaging

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.xh.fellowstu.Program
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.choose
import com.xh.fellowstu.dynamic.tap
import com.xh.fellowstu.dynamic.ui.DynamicIssueActivity
import com.xh.fellowstu.dynamic.ui.expect
import com.xh.fellowstu.dynamic.ui.tapUntilNext
import com.xh.fellowstu.main.MainActivity
import com.xh.imaging.view.IMGView
import com.xh.lib.camera.GLSurfaceCameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Job 30: the photo taken on the publish page goes through the editor; a doodle and a rotation are in the saved file. */
@RunWith(RobolectricTestRunner::class)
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
    private fun tool(editor: IMGEditActivity, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(editor.findViewById(id), editor)
    }

    @Test
    fun aDoodleAndARotationAreInTheSavedPicture() {
        val main = Program.launch().expect<MainActivity>()
        val issue = tap(main.findViewById(R.id.tabReleasePage), main).expect<DynamicIssueActivity>()
        tap(issue.findViewById(R.id.iv_photo_add), issue)
        val camera = choose(issue, "拍照").expect<GLSurfaceCameraActivity>()
        val editor = tapUntilNext(camera.findViewById(R.id.take_picture_iv), camera).expect<IMGEditActivity>()
        val original = editor.getBitmap()!!
        assertEquals(0, reds(original))
        val canvas = editor.findViewById<IMGView>(R.id.image_canvas)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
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
        val saved = BitmapFactory.decodeFile(IMGEditActivity.getResult(shadowOf(editor).resultIntent))
        assertEquals(original.height to original.width, saved.width to saved.height)
        assertTrue(reds(saved) > 50)
        // the stroke runs across the picture, so after the turn it runs down the middle
        assertTrue(Color.red(saved.getPixel(saved.width / 2, saved.height / 2)) > 200)
        assertTrue(Color.red(saved.getPixel(saved.width / 4, saved.height / 2)) < 200)
    }
}

/*
 * Lets the user draw on a bitmap handed over through static companion fields rather than through
 * the Intent, so open must be called before the returned Intent is started. onCreate takes the
 * bitmap, binds it to the photo view, links that view to the tool view and clears the field.
 * Confirm stores the drawn result in IMGEditActivity.handWriteBitmap and returns RESULT_OK; reset
 * and cancel act only on this screen.
 */
package com.xh.imaging

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.handwritetoolview.HandWriteToolView
import com.xh.handwritetoolview.beans.ColorBean
import com.xh.imaging.call.OnShakeClickListener
import com.xh.imaging.view.HandWritePhotoView
import com.xh.view.ToastUtil

class IMGHandWriteActivity : AppCompatActivity() {
    companion object {
        private var bitmap: Bitmap? = null
        private var isLock: Boolean? = null
        private var colors:List<ColorBean>? = null

        @JvmStatic
        fun open(context: Context, bitmap: Bitmap): Intent {
            // This form sets only the bitmap; isLock and colors keep whatever values they already
            // hold.
            this.bitmap = bitmap
            return Intent(context, IMGHandWriteActivity::class.java)
        }

        @JvmStatic
        fun open(context: Context, bitmap: Bitmap, isLock: Boolean?, colors:List<ColorBean>? = null): Intent {
            this.bitmap = bitmap
            this.isLock = isLock
            this.colors = colors
            return Intent(context, IMGHandWriteActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a bitmap from open there is nothing to draw on, so it shows a short toast and
        // closes before inflating the layout.
        if (bitmap == null) {
            ToastUtil.showShort(this, "缺少必要参数，请稍后再试")
            finish()
            return
        }
        setContentView(R.layout.imaging_act_handwrite)
        bitmap?.let {initView(it);initListener() }
        // Cleared once bound so the static field no longer holds the bitmap, and a later launch
        // that skips open hits the check above.
        bitmap = null
        // Colors are configured only when a lock flag was passed; a supplied colors list takes
        // precedence, otherwise setMoreColorWithAuthority gets false and the flag.
        if( isLock != null ){
            when{
                colors != null -> {
                    findViewById<HandWriteToolView?>(R.id.toolview)?.setColors(colors!!)
                }
                else ->{
                    findViewById<HandWriteToolView?>(R.id.toolview)?.setMoreColorWithAuthority(false,isLock!!)
                }
            }
        }
    }

    private fun initView(bitmap: Bitmap) {
        findViewById<HandWritePhotoView?>(R.id.handWritePhotoView)?.bind(bitmap)
        // bindTo runs only when the layout contains the tool view.
        findViewById<HandWriteToolView?>(R.id.toolview)?.let {
            findViewById<HandWritePhotoView?>(R.id.handWritePhotoView)?.bindTo(it)
        }
    }

    private fun initListener() {
        findViewById<View>(R.id.bt_confirm).setOnClickListener(object : OnShakeClickListener() {
            override fun onViewClick(v: View) {
                findViewById<HandWritePhotoView?>(R.id.handWritePhotoView)?.let {
                    // Saving happens only when canSaveWithError returns true; reset runs before
                    // saveBitmap, and the result travels through IMGEditActivity's field, not the
                    // result Intent, so the caller reads it there after RESULT_OK.
                    if (it.canSaveWithError()) {
                        it.reset()
                        val saveBitmap = it.saveBitmap()
                        IMGEditActivity.handWriteBitmap = saveBitmap
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        })
        findViewById<View>(R.id.bt_reset).setOnClickListener(object : OnShakeClickListener() {
            override fun onViewClick(v: View) {
                findViewById<HandWritePhotoView?>(R.id.handWritePhotoView)?.reset()
            }
        })
        findViewById<View>(R.id.bt_cancel).setOnClickListener(object : OnShakeClickListener() {
            override fun onViewClick(v: View) {
                finish()
            }
        })
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}

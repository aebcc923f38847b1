/*
 * Hosts the image editing screen around an IMGView. It loads the bitmap from getBitmap, wires each
 * button and color swatch to an abstract hook, and keeps the selected states, the color row and
 * the undo button in step with the view's mode. Subclasses do the actual editing inside those
 * hooks. The base class reads mImgView.mode only in updateModeUI, which runs from setOpDisplay,
 * from the enhancement result and from resetEnhance. The activity also owns the black-and-white
 * enhancement toggle and its background job.
 */
package com.xh.imaging

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.xh.imaging.call.OnShakeClickListener
import com.xh.imaging.core.IMGMode
import com.xh.imaging.core.IMGText
import com.xh.imaging.help.ImageHelper
import com.xh.imaging.view.IMGView
import com.xh.view.ToastUtil
import io.reactivex.disposables.Disposable

/**
 * 图片编辑器页面: 布局、按钮和模式界面,具体操作由子类实现
 */
abstract class IMGEditBaseActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate after the layout is set; when getBitmap returns null the activity
     * finishes before this happens.
     */
    protected lateinit var mImgView: IMGView

    private val penColors = intArrayOf(
        Color.RED, Color.BLACK, Color.WHITE,
        0xFF3F80EA.toInt(), 0xFF2DB84D.toInt(), 0xFFFFC107.toInt()
    )
    /**
     * Starts as the first swatch, red, and is the color given to new text stickers.
     */
    private var checkedColor = penColors[0]

    /** 黑白增强前的图片,不为空表示已增强 */
    private var enhanceSource: Bitmap? = null
    /**
     * The pending enhancement job: a live one blocks repeat clicks, and it is disposed in
     * resetEnhance and onDestroy.
     */
    private var enhanceDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bitmap = getBitmap()
        // Without a bitmap there is nothing to edit, so the screen closes before the layout is
        // inflated.
        if (bitmap == null) {
            ToastUtil.showShort(this, "图片加载失败，请稍候再试")
            finish()
            return
        }
        setContentView(R.layout.imaging_act_edit)
        mImgView = findViewById(R.id.image_canvas)
        mImgView.setImageBitmap(bitmap)
        initViews()
        // Starts on the main toolbar, which also syncs the mode UI for the first time.
        setOpDisplay(0)
    }

    private fun initViews() {
        click(R.id.rb_doodle) { onModeClick(IMGMode.DOODLE) }
        click(R.id.rb_mosaic) { onModeClick(IMGMode.MOSAIC) }
        click(R.id.btn_clip) { onModeClick(IMGMode.CLIP) }
        click(R.id.btn_text) { showTextDialog() }
        click(R.id.btn_rotate) { onRotateClick() }
        click(R.id.btn_handwrite) { onHandWriteClick() }
        click(R.id.btn_enhance) { onEnhanceClick() }
        click(R.id.btn_undo) { onUndoClick() }
        click(R.id.tv_cancel) { onCancelClick() }
        click(R.id.tv_done) { onDoneClick() }
        click(R.id.ib_clip_cancel) { onCancelClipClick() }
        click(R.id.tv_clip_reset) { onResetClipClick() }
        click(R.id.ib_clip_rotate) { onRotateClipClick() }
        click(R.id.ib_clip_done) { onDoneClipClick() }
        val colorLayout = findViewById<LinearLayout>(R.id.ll_colors)
        // Swatches are 32dp with a third of their size as side margins; for example, at density 3
        // they are 96px wide with 32px margins.
        val size = (32 * resources.displayMetrics.density).toInt()
        penColors.forEach { color ->
            val item = View(this)
            // The tag carries the color, so updateColorUI can redraw each swatch without a
            // separate list.
            item.tag = color
            colorLayout.addView(item, LinearLayout.LayoutParams(size, size).apply { setMargins(size / 3, 0, size / 3, 0) })
            item.setOnClickListener {
                checkedColor = color
                updateColorUI(colorLayout)
                onColorChanged(color)
            }
        }
        updateColorUI(colorLayout)
        // Reports the initial color once, so the subclass starts with the same pen color the UI
        // shows.
        onColorChanged(checkedColor)
    }

    private fun click(id: Int, action: () -> Unit) {
        findViewById<View>(id).setOnClickListener(object : OnShakeClickListener(300) {
            override fun onViewClick(v: View) = action()
        })
    }

    private fun updateColorUI(colorLayout: LinearLayout) {
        for (i in 0 until colorLayout.childCount) {
            val item = colorLayout.getChildAt(i)
            val color = item.tag as Int
            item.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
                // The checked swatch gets a 6px blue ring and the others a 2px gray one; the match
                // is by color value.
                setStroke(if (color == checkedColor) 6 else 2, if (color == checkedColor) 0xFF3F80EA.toInt() else Color.GRAY)
            }
        }
    }

    private fun showTextDialog() {
        val editText = EditText(this)
        AlertDialog.Builder(this)
            .setTitle("添加文字")
            .setView(editText)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                val text = editText.text.toString()
                // Blank input is ignored, and the text takes the currently checked color.
                if (text.isNotBlank()) onText(IMGText(text, checkedColor))
            }
            .show()
    }

    /**
     * 黑白增强,再次点击恢复增强前的图片
     */
    private fun onEnhanceClick() {
        val source = enhanceSource
        if (source != null) {
            // setImageBitmap clears the view's edits, so edits made after enhancing are dropped on
            // restore.
            mImgView.setImageBitmap(source)
            resetEnhance()
            return
        }
        // A job that is still running blocks a second one.
        if (enhanceDisposable?.isDisposed == false) return
        // Flattens the current edits, clip and rotation into one bitmap, which is both the job's
        // input and what a later click restores.
        val bitmap = mImgView.saveBitmap()
        enhanceDisposable = ImageHelper.convertToBlackWhiteWarp(bitmap).subscribe({
            mImgView.setImageBitmap(it)
            // The source is recorded only on success, so a failed job leaves the image and the
            // toggle state unchanged.
            enhanceSource = bitmap
            updateModeUI()
        }, {
            ToastUtil.showShort(this, "图片处理失败，请稍候再试")
        })
    }

    /**
     * 图片被替换后,增强状态失效
     */
    fun resetEnhance() {
        // Disposing stops a pending job, so its result is not delivered over the new image.
        enhanceDisposable?.dispose()
        enhanceSource = null
        updateModeUI()
    }

    fun updateModeUI() {
        val mode = mImgView.mode
        select(R.id.rb_doodle, mode == IMGMode.DOODLE)
        select(R.id.rb_mosaic, mode == IMGMode.MOSAIC)
        select(R.id.btn_clip, mode == IMGMode.CLIP)
        select(R.id.btn_enhance, enhanceSource != null)
        // The color row is only shown for doodling, and undo only for the two stroke modes.
        findViewById<View>(R.id.ll_colors).visibility = if (mode == IMGMode.DOODLE) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_undo).visibility =
            if (mode == IMGMode.DOODLE || mode == IMGMode.MOSAIC) View.VISIBLE else View.GONE
    }

    private fun select(id: Int, selected: Boolean) {
        findViewById<TextView>(id).apply {
            isSelected = selected
            // Selection is shown both by the selected state and by blue text.
            setTextColor(if (selected) 0xFF3F80EA.toInt() else Color.WHITE)
        }
    }

    /**
     * 0 编辑操作栏, 1 裁剪操作栏
     */
    fun setOpDisplay(op: Int) {
        // Any value other than 0 or 1 hides both bars.
        findViewById<View>(R.id.ll_op_main).visibility = if (op == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ll_op_clip).visibility = if (op == 1) View.VISIBLE else View.GONE
        updateModeUI()
    }

    override fun onDestroy() {
        // Stops a running enhancement before the activity goes away.
        enhanceDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Returning null makes onCreate show a toast and finish.
     */
    abstract fun getBitmap(): Bitmap?

    abstract fun onText(text: IMGText)

    abstract fun onModeClick(mode: IMGMode)

    abstract fun onUndoClick()

    abstract fun onCancelClick()

    abstract fun onDoneClick()

    abstract fun onCancelClipClick()

    abstract fun onDoneClipClick()

    abstract fun onResetClipClick()

    abstract fun onRotateClipClick()

    abstract fun onRotateClick()

    abstract fun onHandWriteClick()

    /**
     * Called once at startup with red and again on each swatch tap.
     */
    abstract fun onColorChanged(checkedColor: Int)
}

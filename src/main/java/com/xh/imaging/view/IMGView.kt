/*
 * Edits one bitmap in its own pixel coordinates. Strokes, mosaic strokes and text stickers are
 * stored as paths and points on the source image, while a clip rectangle and a rotation in quarter
 * turns decide what is shown and saved. updateMatrix builds the image-to-view matrix and its
 * inverse. onDraw and saveBitmap replay the same drawContent under different transforms, and
 * touches are mapped back through the inverse before the mode picks a handler. setImageBitmap must
 * come first; until then drawing, touch and sticker calls do nothing.
 */
package com.xh.imaging.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.xh.imaging.core.IMGMode
import com.xh.imaging.core.IMGText
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 图片编辑视图: 涂鸦、马赛克、文字、裁剪、旋转
 * 所有编辑都记录在原图坐标系里,显示和保存时再按裁剪框和旋转角度变换
 */
class IMGView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * A stroke in image coordinates; its width is in image pixels and is fixed when the stroke
     * starts.
     */
    private class Line(val path: Path, val color: Int, val width: Float)

    /**
     * Text centred at x, y in image coordinates; size is the text size in image pixels.
     */
    private class Sticker(val text: IMGText, var x: Float, var y: Float, val size: Float)

    private val density = resources.displayMetrics.density
    private var image: Bitmap? = null
    private val doodles = mutableListOf<Line>()
    private val mosaics = mutableListOf<Line>()
    private val stickers = mutableListOf<Sticker>()
    private var current: Line? = null
    private var dragSticker: Sticker? = null
    /**
     * Bit mask of the frame edges being dragged in clip mode, set on ACTION_DOWN in touchFrame.
     */
    private var dragEdges = 0
    /**
     * The previous touch point in image coordinates, which the move handlers use to compute
     * deltas.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var penColor = Color.RED

    /** 已确定的裁剪区域和旋转角度 */
    private val clipRect = RectF()
    private var imageRotate = 0

    /** 裁剪模式下正在调整的裁剪框,以及进入裁剪模式时的角度 */
    private val frame = RectF()
    private var backupRotate = 0

    /**
     * Maps image coordinates to view coordinates, while inverseMatrix maps touches back;
     * updateMatrix rebuilds both.
     */
    private val displayMatrix = Matrix()
    private val inverseMatrix = Matrix()
    /**
     * View pixels per image pixel; dividing by it keeps stroke widths, slop and text size constant
     * on screen.
     */
    private var scale = 1f

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val linePaint = strokePaint()
    private val mosaicPaint = strokePaint()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val shadePaint = Paint().apply { color = 0x99000000.toInt() }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }
    /**
     * EVEN_ODD leaves the overlap of the image rectangle and the frame unfilled, so only the area
     * outside the frame is shaded.
     */
    private val shadePath = Path().apply { fillType = Path.FillType.EVEN_ODD }

    var mode: IMGMode = IMGMode.NONE
        set(value) {
            // The frame is copied from the clip, and the rotation saved, only on entering CLIP, so
            // setting CLIP again keeps the frame being edited.
            if (value == IMGMode.CLIP && field != IMGMode.CLIP) {
                frame.set(clipRect)
                backupRotate = imageRotate
            }
            field = value
            invalidate()
        }

    private fun strokePaint() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    /**
     * 设置新图片,之前的编辑全部清空
     */
    fun setImageBitmap(bitmap: Bitmap) {
        image = bitmap
        // 马赛克: 缩小后不过滤地放大,得到色块
        val block = max(8, max(bitmap.width, bitmap.height) / 64)
        val small = Bitmap.createScaledBitmap(bitmap, max(1, bitmap.width / block), max(1, bitmap.height / block), false)
        mosaicPaint.isFilterBitmap = false
        mosaicPaint.shader = BitmapShader(small, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(Matrix().apply {
                setScale(bitmap.width.toFloat() / small.width, bitmap.height.toFloat() / small.height)
            })
        }
        // Old edits, rotation and clip are dropped because they were recorded against the previous
        // image's coordinates.
        doodles.clear()
        mosaics.clear()
        stickers.clear()
        imageRotate = 0
        clipRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        frame.set(clipRect)
        invalidate()
    }

    fun setPenColor(color: Int) {
        penColor = color
    }

    fun addStickerText(text: IMGText) {
        if (image == null || text.text.isBlank()) return
        updateMatrix()
        // 28dp on screen converted to image pixels; before layout the width is 0, so a fifteenth
        // of the clip width is used instead.
        val size = if (width > 0) 28 * density / scale else clipRect.width() / 15
        // New stickers start at the centre of the current clip, so they are in view.
        stickers.add(Sticker(text, clipRect.centerX(), clipRect.centerY(), size))
        invalidate()
    }

    fun undoDoodle() {
        // Undo removes the newest stroke; on an empty list it only redraws.
        if (doodles.isNotEmpty()) doodles.removeAt(doodles.size - 1)
        invalidate()
    }

    fun undoMosaic() {
        if (mosaics.isNotEmpty()) mosaics.removeAt(mosaics.size - 1)
        invalidate()
    }

    /**
     * 顺时针旋转90度
     */
    fun doRotate() {
        // Example: 270 + 90 wraps to 0.
        imageRotate = (imageRotate + 90) % 360
        invalidate()
    }

    fun doClip(): Boolean {
        // Refuses outside CLIP mode, or when the frame is under one image pixel wide or tall; the
        // caller gets false and nothing changes.
        if (mode != IMGMode.CLIP || frame.width() < 1 || frame.height() < 1) return false
        clipRect.set(frame)
        // Going through the mode setter also triggers the redraw with the new clip.
        mode = IMGMode.NONE
        return true
    }

    fun cancelClip() {
        frame.set(clipRect)
        // Rotations made while clipping are undone along with the frame.
        imageRotate = backupRotate
        mode = IMGMode.NONE
    }

    fun resetClip() {
        val bmp = image ?: return
        // Only the frame and the rotation are reset; clipRect changes only when doClip runs.
        frame.set(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())
        imageRotate = 0
        invalidate()
    }

    /**
     * 按原图分辨率输出裁剪、旋转后的图片
     */
    fun saveBitmap(): Bitmap {
        // Quarter turns swap width and height; for example, a 400x300 clip rotated 90 gives a
        // 300x400 bitmap.
        val rotated = imageRotate % 180 != 0
        val w = max(1, (if (rotated) clipRect.height() else clipRect.width()).roundToInt())
        val h = max(1, (if (rotated) clipRect.width() else clipRect.height()).roundToInt())
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Read from the last transform to the first for each drawn point: the clip centre moves to
        // the origin, the image rotates, then it moves to the output centre. One image pixel maps
        // to one output pixel.
        canvas.translate(w / 2f, h / 2f)
        canvas.rotate(imageRotate.toFloat())
        canvas.translate(-clipRect.centerX(), -clipRect.centerY())
        // Keeps content outside the clip, such as strokes that run past its edge, out of the
        // result.
        canvas.clipRect(clipRect)
        drawContent(canvas)
        return bitmap
    }

    private fun updateMatrix() {
        val bmp = image ?: return
        // In clip mode the whole image is fitted, so the frame can be dragged anywhere on it;
        // otherwise only the clip is fitted.
        val rect = if (mode == IMGMode.CLIP) RectF(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat()) else clipRect
        val rotated = imageRotate % 180 != 0
        val margin = 16 * density
        val rw = if (rotated) rect.height() else rect.width()
        val rh = if (rotated) rect.width() else rect.height()
        // When the view is too small or the rect is empty, the previous matrices stay in use.
        if (rw <= 0 || rh <= 0 || width <= 2 * margin || height <= 2 * margin) return
        // Fits the rotated rect inside the view minus a 16dp margin on each side. Example: a
        // 1080x1920 view at density 3 gives a 48px margin; a 2000x1000 clip rotated 90 gives
        // min(984/1000, 1824/2000) = 0.912.
        scale = min((width - 2 * margin) / rw, (height - 2 * margin) / rh)
        displayMatrix.reset()
        // Post operations apply in order: centre the rect on the origin, rotate about it, scale,
        // then move it to the view centre.
        displayMatrix.postTranslate(-rect.centerX(), -rect.centerY())
        displayMatrix.postRotate(imageRotate.toFloat())
        displayMatrix.postScale(scale, scale)
        displayMatrix.postTranslate(width / 2f, height / 2f)
        displayMatrix.invert(inverseMatrix)
    }

    private fun drawContent(canvas: Canvas) {
        val bmp = image ?: return
        // The layers are drawn in this order, so doodles sit above the mosaic and text sits above
        // both.
        canvas.drawBitmap(bmp, 0f, 0f, bitmapPaint)
        mosaics.forEach {
            mosaicPaint.strokeWidth = it.width
            // The line color is not applied here; the shader fills each stroke with the blocky
            // copy at the same image position.
            canvas.drawPath(it.path, mosaicPaint)
        }
        doodles.forEach {
            linePaint.color = it.color
            linePaint.strokeWidth = it.width
            canvas.drawPath(it.path, linePaint)
        }
        stickers.forEach {
            textPaint.color = it.text.color
            textPaint.textSize = it.size
            // Shifting the baseline down by a third of the size roughly centres the text on y,
            // which matches the hit box in touchSticker.
            canvas.drawText(it.text.text, it.x, it.y + it.size / 3, textPaint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val bmp = image ?: return
        // Recomputed on every draw, so changes to size, mode and rotation take effect.
        updateMatrix()
        canvas.save()
        canvas.concat(displayMatrix)
        if (mode == IMGMode.CLIP) {
            drawContent(canvas)
            shadePath.reset()
            shadePath.addRect(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat(), Path.Direction.CW)
            shadePath.addRect(frame, Path.Direction.CW)
            canvas.drawPath(shadePath, shadePaint)
            // Divided by scale, so the frame line is 2dp wide on screen.
            framePaint.strokeWidth = 2 * density / scale
            canvas.drawRect(frame, framePaint)
        } else {
            canvas.clipRect(clipRect)
            drawContent(canvas)
        }
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While an image is set, multi-finger events are consumed but ignored; without an image
        // nothing is consumed.
        if (image == null || event.pointerCount > 1) return image != null
        // Refreshing on down keeps the inverse matrix matched to the current layout for the whole
        // gesture.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) updateMatrix()
        val point = floatArrayOf(event.x, event.y)
        inverseMatrix.mapPoints(point)
        val x = point[0]
        val y = point[1]
        when (mode) {
            IMGMode.DOODLE, IMGMode.MOSAIC -> touchLine(event, x, y)
            IMGMode.CLIP -> touchFrame(event, x, y)
            IMGMode.NONE -> touchSticker(event, x, y)
        }
        // Stored after the handlers run, so each handler still sees the previous point in lastX
        // and lastY.
        lastX = x
        lastY = y
        invalidate()
        return true
    }

    private fun touchLine(event: MotionEvent, x: Float, y: Float) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The 6dp doodle and 30dp mosaic widths are converted to image pixels at the
                // current scale.
                val line = if (mode == IMGMode.DOODLE) Line(Path(), penColor, 6 * density / scale)
                else Line(Path(), 0, 30 * density / scale)
                line.path.moveTo(x, y)
                // The zero-length segment lets a tap without movement still draw a dot with the
                // round cap.
                line.path.lineTo(x, y)
                (if (mode == IMGMode.DOODLE) doodles else mosaics).add(line)
                current = line
            }
            MotionEvent.ACTION_MOVE -> current?.path?.lineTo(x, y)
            else -> current = null
        }
    }

    private fun touchFrame(event: MotionEvent, x: Float, y: Float) {
        val bmp = image ?: return
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 1左 2上 4右 8下, 15整体移动
                val slop = 24 * density / scale
                // A touch within 24dp, in image pixels, of an edge grabs that edge. Near a corner
                // two bits are set; for example, left and top give 3. A touch inside the frame and
                // away from the edges moves the whole frame.
                dragEdges = 0
                if (abs(x - frame.left) < slop) dragEdges = dragEdges or 1
                if (abs(y - frame.top) < slop) dragEdges = dragEdges or 2
                if (abs(x - frame.right) < slop) dragEdges = dragEdges or 4
                if (abs(y - frame.bottom) < slop) dragEdges = dragEdges or 8
                if (dragEdges == 0 && frame.contains(x, y)) dragEdges = 15
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = x - lastX
                val dy = y - lastY
                val w = bmp.width.toFloat()
                val h = bmp.height.toFloat()
                if (dragEdges == 15) {
                    // Clamps the shift so the frame stays inside the image; for example, left 10
                    // with dx -30 moves by only -10 and stops at 0.
                    frame.offset(max(-frame.left, min(dx, w - frame.right)), max(-frame.top, min(dy, h - frame.bottom)))
                } else {
                    // Each dragged edge stays inside the image and at least 48dp on screen from
                    // the opposite edge.
                    val minSize = 48 * density / scale
                    if (dragEdges and 1 != 0) frame.left = max(0f, min(frame.left + dx, frame.right - minSize))
                    if (dragEdges and 2 != 0) frame.top = max(0f, min(frame.top + dy, frame.bottom - minSize))
                    if (dragEdges and 4 != 0) frame.right = min(w, max(frame.right + dx, frame.left + minSize))
                    if (dragEdges and 8 != 0) frame.bottom = min(h, max(frame.bottom + dy, frame.top + minSize))
                }
            }
            else -> dragEdges = 0
        }
    }

    private fun touchSticker(event: MotionEvent, x: Float, y: Float) {
        when (event.actionMasked) {
            // lastOrNull picks the most recently added sticker that is hit, which is the one drawn
            // on top.
            MotionEvent.ACTION_DOWN -> dragSticker = stickers.lastOrNull {
                textPaint.textSize = it.size
                // The hit box extends half the text width plus half the size horizontally, and one
                // size above and below the anchor.
                abs(x - it.x) < textPaint.measureText(it.text.text) / 2 + it.size / 2 && abs(y - it.y) < it.size
            }
            MotionEvent.ACTION_MOVE -> dragSticker?.let {
                it.x += x - lastX
                it.y += y - lastY
            }
            else -> dragSticker = null
        }
    }
}

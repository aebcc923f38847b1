/*
 * Restores handwriting strokes into a HandWritingView without blocking the main thread. Stroke
 * strings are merged and turned into an HWInfo on the IO dispatcher, then drawn back on the main
 * thread. If the student reply has a cached bitmap on disk, Glide shows it as a background view
 * while only the other strokes are generated. Each run's state lives in view tags: the coroutine
 * job, the Glide target, a unique key, the saved canDraw flag, the loading text view and the
 * background view. Callers bind a new key per item, and every async callback checks it against the
 * view's current key so a reused view ignores results from an earlier item.
 */
package com.xh.questiontype.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.xh.questiontype.R
import com.xh.questiontype.bean.QTResultEntity
import com.xh.questiontype.factor.QTHandWriteViewFactor
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHFileUtil
import com.zhitongyunle.xh_handwriting.HWGenerator
import com.zhitongyunle.xh_handwriting.HWInfo
import com.zhitongyunle.xh_handwriting.HandWritingView
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AsyncStrokeTools {

    private const val TAG_STROKE_BG = "StrokeBg"

    /**
     * One listener instance is shared by every view. When a view leaves the window, this listener
     * cancels its job, removes its loading text and then unregisters itself.
     */
    private val hwBgOnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View?) {
        }

        override fun onViewDetachedFromWindow(v: View?) {
            if (v is HandWritingView) {
                cancel(v)
                removeLoadingView(v)
                v.removeOnAttachStateChangeListener(this)
            }
        }

    }

    /**
     * The position is turned into a string and used as the unique key, so both overloads share one
     * key format.
     */
    fun asyncRestoreStuStrokeBgAndOtherStrokes(hwBg: HandWritingView,
                                               resultEntity: QTResultEntity,
                                               position: Int,
                                               minHeight: Int,
                                               vararg strokes: String?
    ): Int {
        return asyncRestoreStuStrokeBgAndOtherStrokesInner(hwBg,
                resultEntity,
                position.toString(),
                minHeight,
                strokes)
    }

    fun asyncRestoreStuStrokeBgAndOtherStrokes(hwBg: HandWritingView,
                                               resultEntity: QTResultEntity,
                                               uniqueKey: String,
                                               minHeight: Int,
                                               vararg strokes: String?
    ): Int {
        return asyncRestoreStuStrokeBgAndOtherStrokesInner(hwBg,
                resultEntity,
                uniqueKey,
                minHeight,
                strokes)
    }

    /**
     * Returns the larger of minHeight and the strokes' max height. For example, minHeight 300 and
     * a max height of 500 gives 500. When there are no extra strokes and stuReply is empty, the
     * view is hidden, reset with an empty stroke and minHeight is returned unchanged.
     */
    private fun asyncRestoreStuStrokeBgAndOtherStrokesInner(hwBg: HandWritingView,
                                                            resultEntity: QTResultEntity,
                                                            uniqueKey: String,
                                                            minHeight: Int,
                                                            strokes: Array<out String?>
    ): Int {

        var loadingResultMinHeight = minHeight

        // This runs before the early return, so any earlier task for this view is invalidated by
        // the new key even when nothing is restored.
        markAsyncLoadHwStart(hwBg, uniqueKey)

        if (strokes.isEmpty() && TextUtils.isEmpty(resultEntity.stuReply)) {
            hwBg.visibility = View.GONE
            HandWritingViewHelper.getHandWriteViewByStroke(hwBg, "", minHeight, true)
            return loadingResultMinHeight
        }
        hwBg.visibility = View.VISIBLE

        // The extra strokes come first and stuReply goes in the last slot. For example, strokes
        // ["a","b"] become [a, b, stuReply].
        val stuReplyStrokeArray = arrayOfNulls<String?>(strokes.size + 1)
        strokes.forEachIndexed { index, s -> stuReplyStrokeArray[index] = s }
        stuReplyStrokeArray[strokes.size] = resultEntity.stuReply

        // Index 1 of the returned heights is taken as the height for all strokes combined.
        val heights = HandWritingViewHelper.getStrokesMaxHeights(*stuReplyStrokeArray)
        val strokeMaxHeight = heights[1]
        loadingResultMinHeight = max(loadingResultMinHeight, strokeMaxHeight)
        // A non-positive height is treated as a malformed stroke string. It is only logged, and
        // the view keeps its current height.
        if (strokeMaxHeight > 0) {
            QTLogUtils.i(TAG_STROKE_BG, "resultMinHeight=$loadingResultMinHeight,strokeMaxHeight=$strokeMaxHeight")
            QTHandWriteViewFactor.resetHandWritingHeight(hwBg, strokeMaxHeight)
        } else {
            QTLogUtils.e("笔迹字符串格式错误！")
        }

        //重置手写
        hwBg.clear()

        val stuReplyCachedBitmapPath = resultEntity.stuReplyCachedBitmapPath
        val stuReply = resultEntity.stuReply

        // With a usable cached bitmap, Glide draws stuReply as an image and only the other strokes
        // are generated. The target still gets the full array, so a failed load can fall back to
        // generating everything.
        if (!TextUtils.isEmpty(stuReplyCachedBitmapPath) && XHFileUtil.isFile(stuReplyCachedBitmapPath)) {
            Glide.with(hwBg.context)
                    .load(stuReplyCachedBitmapPath)
                    .asBitmap()
                    .into(StrokesSimpleTarget(hwBg, stuReply, uniqueKey, stuReplyStrokeArray))

            //先返回异步还原笔迹
            asyncRestoreStroke(hwBg, uniqueKey, strokes)
        } else {
            //异步还原学生答案笔迹
            asyncRestoreStroke(hwBg, uniqueKey, stuReplyStrokeArray)
        }

        return loadingResultMinHeight
    }

    fun asyncRestoreStuStrokeBg(stuReplyHwBg: HandWritingView, resultEntity: QTResultEntity, position: Int): Int {
        return asyncRestoreStuStrokeBg(stuReplyHwBg, resultEntity, position, -1)
    }

    fun asyncRestoreStuStrokeBg(stuReplyHwBg: HandWritingView, resultEntity: QTResultEntity, position: Int, minHeight: Int): Int {
        return asyncRestoreStuStrokeBgInner(stuReplyHwBg,
                resultEntity,
                position.toString(),
                minHeight)
    }

    fun asyncRestoreStuStrokeBg(stuReplyHwBg: HandWritingView, resultEntity: QTResultEntity, uniqueKey: String, minHeight: Int): Int {
        return asyncRestoreStuStrokeBgInner(stuReplyHwBg,
                resultEntity,
                uniqueKey,
                minHeight)
    }

    /**
     * This is the single-reply variant of the method above. An empty stuReply resets the view but
     * does not change its visibility.
     */
    private fun asyncRestoreStuStrokeBgInner(stuReplyHwBg: HandWritingView, resultEntity: QTResultEntity, uniqueKey: String, minHeight: Int): Int {
        var loadingResultMinHeight = minHeight

        markAsyncLoadHwStart(stuReplyHwBg, uniqueKey)

        val stuReply: String = resultEntity.stuReply
        if (TextUtils.isEmpty(stuReply)) {
            HandWritingViewHelper.getHandWriteViewByStroke(stuReplyHwBg, "", minHeight, true)
        } else {
            val heights = HandWritingViewHelper.getHeights(stuReply)
            val height = heights[1]
            loadingResultMinHeight = max(loadingResultMinHeight, height)
            if (height > 0) {
                QTHandWriteViewFactor.resetHandWritingHeight(stuReplyHwBg, height)
            } else {
                QTLogUtils.e("笔迹字符串格式错误！")
            }

            //重置手写
            stuReplyHwBg.clear()

            val stuReplyCachedBitmapPath = resultEntity.stuReplyCachedBitmapPath
            if (!TextUtils.isEmpty(stuReplyCachedBitmapPath) && XHFileUtil.isFile(stuReplyCachedBitmapPath)) {
                Glide.with(stuReplyHwBg.context)
                        .load(stuReplyCachedBitmapPath)
                        .asBitmap()
                        .into(StrokesSimpleTarget(stuReplyHwBg, stuReply, uniqueKey, arrayOf(stuReply)))
            } else {
                //异步还原学生答案笔迹
                asyncRestoreStroke(stuReplyHwBg, uniqueKey, arrayOf(stuReply))
            }
        }

        return loadingResultMinHeight
    }

    /**
     * Earlier job and target references are only logged and dropped here, not cancelled. Those
     * stale tasks discard themselves because the key stored below no longer matches theirs. This
     * must run before a new job or target is stored on the view.
     */
    private fun markAsyncLoadHwStart(hwBg: HandWritingView, uniqueKey: String) {
        val asyncCoroutineJob = hwBg.getTag(R.id.qt_tag_async_stroke_coroutine_job)
        if (asyncCoroutineJob is Job) {
            QTLogUtils.w("asyncCoroutineJob != null")
        }
        hwBg.setTag(R.id.qt_tag_async_stroke_coroutine_job, null)

        val asyncStrokeBitmapJob = hwBg.getTag(R.id.qt_tag_async_stroke_bitmap_job)
        if (asyncStrokeBitmapJob is StrokesSimpleTarget) {
            QTLogUtils.w("asyncStrokeBitmapJob != null")
        }
        hwBg.setTag(R.id.qt_tag_async_stroke_bitmap_job, null)

        hwBg.setTag(R.id.qt_tag_async_unique_key, uniqueKey)

        hwBg.addOnAttachStateChangeListener(hwBgOnAttachStateChangeListener)

        //删除学生答案笔迹对应的图片
        removeStuReplyStrokeBg(hwBg)
    }

    /**
     * 异步生成并还原笔迹图片
     *
     * @param hw             带画笔的画板
     * @param minHeight 外部业务选项的满意高度
     * @param isCutStrokeHeight   是否裁减字符串上面的空白区域？
     * @param strokes        笔迹
     * @return 返回应该显示的笔迹高度
     */
    fun asyncRestoreStroke(hw: HandWritingView, position: Int, minHeight: Int, isCutStrokeHeight: Boolean, vararg strokes: String?): Int {
        return asyncRestoreStrokeInner(hw, position.toString(), minHeight, isCutStrokeHeight, strokes)
    }

    /**
     * 异步生成并还原笔迹图片
     *
     * @param hw             带画笔的画板
     * @param minHeight 外部业务选项的满意高度
     * @param isCutStrokeHeight   是否裁减字符串上面的空白区域？
     * @param strokes        笔迹
     * @return 返回应该显示的笔迹高度
     */
    fun asyncRestoreStroke(hw: HandWritingView, uniqueKey: String, minHeight: Int, isCutStrokeHeight: Boolean, vararg strokes: String?): Int {
        return asyncRestoreStrokeInner(hw, uniqueKey, minHeight, isCutStrokeHeight, strokes)
    }

    /**
     * 异步生成并还原笔迹图片
     *
     * @param hw             带画笔的画板
     * @param minHeight 外部业务选项的满意高度
     * @param isCutStrokeHeight   是否裁减字符串上面的空白区域？
     * @param strokes        笔迹
     * @return 返回应该显示的笔迹高度
     */
    private fun asyncRestoreStrokeInner(hw: HandWritingView, uniqueKey: String, minHeight: Int, isCutStrokeHeight: Boolean, strokes: Array<out String?>): Int {
        markAsyncLoadHwStart(hw, uniqueKey)

        //重置手写
        hw.clear()

        //依据笔迹本身的高度计算出理论的显示高度
        val heights = HandWritingViewHelper.getStrokesMaxHeights(*strokes)
        //喜好高度与满意高度之间的关系
        val height = max(minHeight, if (isCutStrokeHeight) heights[1] else heights[0])
        // If both heights and minHeight are zero or less, the view height is left untouched and
        // the non-positive value is still returned.
        if (height > 0) {
            QTHandWriteViewFactor.resetHandWritingHeight(hw, height)
        }
        asyncRestoreStroke(hw, uniqueKey, strokes)
        return height
    }

    /**
     * Starts one restore pass: it shows the loading text, blocks drawing and stores the launched
     * job on the view.
     */
    private fun asyncRestoreStroke(hw: HandWritingView, uniqueKey: String, strokes: Array<out String?>) {

        addLoadingTextView(hw)

        // canDraw is saved only when no earlier value is pending. A second call while a job is
        // still running would otherwise save the already-closed state, and drawing would never be
        // re-enabled.
        if (hw.getTag(R.id.qt_tag_async_stroke_can_draw) == null) {
            hw.setTag(R.id.qt_tag_async_stroke_can_draw, hw.canDraw)
        }
        //关闭业务层的笔迹，防止在图片还原问题之前就可以画笔迹了
        hw.closeHandWrite()

        val asyncRestoreStuStrokeInnerJob = asyncRestoreStuStrokeInner(hw, uniqueKey, strokes)
        hw.setTag(R.id.qt_tag_async_stroke_coroutine_job, asyncRestoreStuStrokeInnerJob)
    }

    /**
     * A text label that cycles through four "loading" strings. Each draw schedules the next text
     * change 400 ms later, and changing the text causes another draw, so it keeps animating until
     * it is removed.
     */
    internal class LoadingView(context: Context) : AppCompatTextView(context) {

        private val loadingTextList = listOf(
                "加载中   ",
                "加载中.  ",
                "加载中.. ",
                "加载中...")

        private var mCurIndex = 0

        /**
         * The index wraps back to the first string after the last one.
         */
        private fun loopLoadingText() {
            if (mCurIndex >= loadingTextList.size) {
                mCurIndex = 0
            }
            text = loadingTextList[mCurIndex]
            mCurIndex++
        }

        override fun onDraw(canvas: Canvas?) {
            super.onDraw(canvas)
            postDelayed({
                loopLoadingText()
            }, 400)
        }
    }

    /**
     * 添加faker状态文本控件
     */
    private fun addLoadingTextView(hw: HandWritingView) {
        removeLoadingView(hw)
        val context = hw.context
        val loadingTextView = LoadingView(context).apply {
            textSize = 14f
        }

        val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, DensityUtil.dp2px(12f), 0, 0)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        hw.addView(loadingTextView, layoutParams)

        hw.setTag(R.id.qt_tag_async_loading_tv, loadingTextView)
    }

    /**
     * A Glide target for the cached reply bitmap. It registers itself on the view tag as soon as
     * it is built and holds the view only weakly, so a pending load does not keep the view alive.
     */
    class StrokesSimpleTarget(
            hwBg: HandWritingView,
            stuReply: String,
            uniqueKey: String,
            strokes: Array<out String?>
    ) : SimpleTarget<Bitmap>() {

        private var mWeakReference: WeakReference<HandWritingView> = WeakReference(hwBg)
        private val mStrokes: Array<out String?> = strokes
        private val mUniqueKey: String = uniqueKey
        private val mStuReply: String = stuReply

        init {
            hwBg.setTag(R.id.qt_tag_async_stroke_bitmap_job, this)
        }

        /**
         * Returns true only while the view is still alive and its current key equals the key this
         * target was created with. cancel() clears the key, so results arriving after a detach are
         * dropped.
         */
        private fun needRestore(): Boolean {
            val hw = mWeakReference.get()
            return if (hw != null) {
                val uniqueKey = hw.getTag(R.id.qt_tag_async_unique_key) as? String
                if (uniqueKey != null) {
                    uniqueKey == mUniqueKey
                } else {
                    errorLog()
                    false
                }
            } else {
                errorLog()
                false
            }
        }

        /**
         * On success the background image is added. A null bitmap is handled like a load failure.
         */
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
            if (!needRestore()) {
                return
            }
            val hw = mWeakReference.get()
            if (hw != null) {
                hw.setTag(R.id.qt_tag_async_stroke_bitmap_job, null)
                if (resource != null) {
                    addStuReplyStrokeBg(hw, resource, mStuReply)
                } else {
                    QTLogUtils.w("resource == NULL!")
                    //图片解码失败，则需要回滚异步生成笔迹的过程
                    rollBackAsyncLoadStrokes(hw)
                }
            } else {
                errorLog()
            }
        }

        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
            if (!needRestore()) {
                return
            }
            val hw = mWeakReference.get()
            if (hw != null) {
                hw.setTag(R.id.qt_tag_async_stroke_bitmap_job, null)
                //图片解析失败，则需要回滚异步生成笔迹的过程
                rollBackAsyncLoadStrokes(hw)
            } else {
                errorLog()
            }
        }

        /**
         * Cancels the coroutine that is generating the other strokes and removes any background.
         * It then restarts with the full stroke array, which includes stuReply, so everything is
         * generated from strings instead. The saved canDraw tag is still set, so the restart keeps
         * the original value.
         */
        private fun rollBackAsyncLoadStrokes(hw: HandWritingView) {
            (hw.getTag(R.id.qt_tag_async_stroke_coroutine_job) as? Job)?.cancel()
            removeStuReplyStrokeBg(hw)
            //异步还原学生答案笔迹
            asyncRestoreStroke(hw, mUniqueKey, mStrokes)
        }

        private fun errorLog() {
            QTLogUtils.e("笔迹背景hwBg对象被回收！")
        }
    }

    /**
     * Runs under the object's lock. The view is sized from the stroke metadata's width and the
     * height at index 1. If no width is found, it returns before touching the view.
     */
    @Synchronized
    private fun addStuReplyStrokeBg(hw: HandWritingView, resource: Bitmap, stuReply: String) {
        val width = HandWritingViewHelper.getWidthAndHeight(stuReply)?.get("width") ?: return
        val strokeMaxHeight = HandWritingViewHelper.getHeights(stuReply)[1]
        removeStuReplyStrokeBg(hw)

        QTLogUtils.i("StrokeBg", "width=$width,height=$strokeMaxHeight;bitmap.width=${resource.width},bitmap.height={${resource.height}}")

        val layoutParams = FrameLayout.LayoutParams(width, strokeMaxHeight)
        layoutParams.gravity = Gravity.START or Gravity.TOP
        val strokeBg = View(hw.context)
        strokeBg.background = BitmapDrawable(null, resource)
        // Inserting at index 0 places the image beneath the view's other children, such as the
        // loading text.
        hw.addView(strokeBg, 0, layoutParams)

        hw.setTag(R.id.qt_tag_async_stu_reply_img_bg, strokeBg)
    }

    /**
     * The tag is cleared before the view is removed, so a repeated call finds nothing to remove.
     */
    private fun removeStuReplyStrokeBg(hw: HandWritingView) {
        val lastStuReplyImgBg = hw.getTag(R.id.qt_tag_async_stu_reply_img_bg) as? View
        if (lastStuReplyImgBg != null) {
            hw.setTag(R.id.qt_tag_async_stu_reply_img_bg, null)
            hw.removeView(lastStuReplyImgBg)
        }
    }

    /**
     * 将笔迹还原到自定义的view中
     *
     * @param strokes 笔迹
     */
    private fun asyncRestoreStuStrokeInner(hw: HandWritingView, uniqueKey: String, strokes: Array<out String?>): Job {
        return CoroutineScope(Dispatchers.Main).launch {
            //耗时操作
            val hwInfo = asyncGenerateHwInfo(strokes)

            //对当前异步任务与最后一个绑定的uniqueKey做判断，避免老异步任务还原笔迹图片时对现用hw执行过期的笔迹
            val lastUniqueKey = hw.getTag(R.id.qt_tag_async_unique_key) as? String
            // Example: a task started with key "3" finishes after the view was rebound to "7", so
            // it returns here. The loading view and saved canDraw are left alone because they now
            // belong to the "7" task.
            if (lastUniqueKey == null || lastUniqueKey != uniqueKey) {
                //任务已过期
                return@launch
            }

            hw.restoreToImage(hwInfo)

            // After this step, only the canDraw restore and loading cleanup remain, so the job
            // reference is cleared.
            hw.setTag(R.id.qt_tag_async_stroke_coroutine_job, null)

            //恢复绘制能力
            val canDraw = hw.getTag(R.id.qt_tag_async_stroke_can_draw) as? Boolean
            if (canDraw != null) {
                hw.canDraw = canDraw
                hw.setTag(R.id.qt_tag_async_stroke_can_draw, null)
            }

            removeLoadingView(hw)
        }
    }

    private fun removeLoadingView(hw: HandWritingView) {
        //移除状态提示控件
        val loadingTextView = hw.getTag(R.id.qt_tag_async_loading_tv) as? LoadingView
        if (loadingTextView != null) {
            hw.setTag(R.id.qt_tag_async_loading_tv, null) //先置为空，再删除视图，标记正在删除中
            hw.removeView(loadingTextView)
        }
    }

    /**
     * Merges all stroke strings into one and builds the HWInfo from it, with both steps running on
     * the IO dispatcher.
     */
    internal suspend fun asyncGenerateHwInfo(strokes: Array<out String?>): HWInfo {
        return withContext(Dispatchers.IO) {
            val beginTime = SystemClock.uptimeMillis()
            //耗时操作
            val strokesAll = HandWritingViewHelper.mergeStrokes(strokes)
            HWGenerator.generateHWInfo(strokesAll)
        }
    }

    /**
     * Acts only when a job is stored. It cancels the job and clears both the job and the key,
     * which also makes any pending Glide target skip its result. When the job has already
     * finished, the key stays in place.
     */
    fun cancel(hw: HandWritingView) {
        val coroutineJop = hw.getTag(R.id.qt_tag_async_stroke_coroutine_job) as? Job
        val uniqueKey = hw.getTag(R.id.qt_tag_async_unique_key) as? String
        if (coroutineJop != null) {
            QTLogUtils.w("[uniqueKey=$uniqueKey]取消异步还原笔迹任务！")
            coroutineJop.cancel(CancellationException("条目移出屏幕，取消异步还原笔迹任务！"))
            hw.setTag(R.id.qt_tag_async_stroke_coroutine_job, null)
            hw.setTag(R.id.qt_tag_async_unique_key, null)
        }
    }
}

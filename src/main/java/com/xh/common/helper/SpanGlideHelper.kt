/*
 * Loads an image from a source string with Glide and puts the sized bitmap into an
 * AsyncBitmapDrawable belonging to an ImageSpan. load posts the Glide call to the main thread. The
 * target from getTarget fills the drawable on success and reports SUCCESS or FAIL through the
 * optional callback. fillAsyncBitmapDrawable picks the source size, scales it with SizeUtils and
 * sets the validated bitmap. The main-thread Handler and the context lookups come from
 * PowerTextCore's context and are created when the object is first used.
 */
package com.xh.common.helper

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.oneday.text.PowerTextCore
import com.oneday.text.drawable.AsyncBitmapDrawable
import com.oneday.text.listener.AsyncImgCallback
import com.oneday.text.span.ImageSpan
import com.oneday.text.utils.ImgUtils
import com.oneday.text.utils.SizeUtils
import com.tencent.matrix.trace.core.AppMethodBeat

object SpanGlideHelper {

    private val mMainHandler = Handler(Looper.getMainLooper())

    private val mResources = PowerTextCore.getContext().resources

    /**
     * These are the status codes passed to AsyncImgCallback.onLoadFinished. Only SUCCESS and FAIL
     * are sent from this object.
     */
    const val LOADING = 0

    const val SUCCESS = 1

    const val FAIL = 2


    fun load(
        src: String,
        imageSpan: ImageSpan,
        asyncBitmapDrawable: AsyncBitmapDrawable,
        srcWidth: Float,
        srcHeight: Float,
        imgMaxWidthPx: Float = -1f,
        imgMaxHeightPx: Float = -1f,
        imgScale: Float = 1f,
        density: Float = 1f,
        asyncCallback: AsyncImgCallback? = null
    ) {
        // Posting lets load be called from any thread, because Glide's into() must run on the main
        // thread. The default -1 limits, scale 1 and density 1 are passed on to SizeUtils
        // unchanged.
        mMainHandler
            .post {
                Glide
                    .with(PowerTextCore.getContext())
                    .load(src)
                    .asBitmap()
                    .into(
                        getTarget(
                            imageSpan,
                            asyncBitmapDrawable,
                            srcWidth,
                            srcHeight,
                            imgMaxWidthPx,
                            imgMaxHeightPx,
                            imgScale,
                            density,
                            asyncCallback
                        )
                    )
            }
    }

    private fun getTarget(
        imageSpan: ImageSpan,
        asyncBitmapDrawable: AsyncBitmapDrawable,
        srcWidth: Float,
        srcHeight: Float,
        imgMaxWidthPx: Float,
        imgMaxHeightPx: Float,
        imgScale: Float,
        density: Float,
        asyncCallback: AsyncImgCallback?
    ): SimpleTarget<Bitmap> {

        return object : SimpleTarget<Bitmap>() {

            override fun onLoadStarted(
                placeholder: Drawable?
            ) {
                imageSpan.removeReloadListener()
            }

            override fun onResourceReady(
                resource: Bitmap?,
                glideAnimation: GlideAnimation<in Bitmap>
            ) {
                // The drawable is filled before the callback fires, so the listener already sees
                // the new bitmap.
                fillAsyncBitmapDrawable(
                    asyncBitmapDrawable, resource, srcWidth, srcHeight,
                    imgMaxWidthPx, imgMaxHeightPx, imgScale, density
                )
                asyncCallback?.onLoadFinished(asyncBitmapDrawable, SUCCESS)
                imageSpan.removeReloadListener()
            }

            override fun onLoadFailed(
                e: Exception?,
                errorDrawable: Drawable?
            ) {
                // The log line shows "null" when the exception or its message is missing. It also
                // shows the drawable's source, so a failed load can be traced to its source
                // string.
                Log.e(GLIDE, "Glide load failed >>> [" + (e?.message ?: "null") + "]; " +
                        "asyncBitmapDrawable.getSrc() = " +
                            asyncBitmapDrawable.src)
                asyncCallback?.onLoadFinished(asyncBitmapDrawable, FAIL)
            }
        }

    }


    private fun fillAsyncBitmapDrawable(
        asyncBitmapDrawable: AsyncBitmapDrawable,
        bitmap: Bitmap?,
        srcWidth: Float,
        srcHeight: Float,
        imgMaxWidthPx: Float,
        imgMaxHeightPx: Float,
        imgScale: Float,
        density: Float
    ) {

        // A null bitmap leaves the drawable unchanged, yet onResourceReady still reports SUCCESS
        // afterwards.
        bitmap ?: return

        // The check below is written as !(x > 0), so NaN falls back as well as zero or negative
        // sizes. For example, srcWidth 0 with a 200x100 bitmap gives 200 and 100.
        var _srcWidth = srcWidth
        var _srcHeight = srcHeight

        // Fall back to the bitmap's own size when no valid source size was given
        if (!(_srcWidth > 0) || !(_srcHeight > 0)) {
            _srcWidth = bitmap.width.toFloat()
            _srcHeight = bitmap.height.toFloat()
        }


        // The scale is imgScale times density, so scale 1.5 at density 2 passes 3. The first two
        // entries of the result go to ImgUtils.validate as width and height.
        val size = SizeUtils.adaptationDimens(
            _srcWidth,
            _srcHeight,
            imgScale * density,
            imgMaxWidthPx,
            imgMaxHeightPx
        )


        val drawable = ImgUtils.validate(bitmap, size[0], size[1])

        asyncBitmapDrawable.setBitmap(drawable)
    }


    /**
     * Log tag used only by onLoadFailed.
     */
    private const val GLIDE = "Glide"

}

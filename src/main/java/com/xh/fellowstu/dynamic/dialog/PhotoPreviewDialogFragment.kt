/*
 * Shows the image named by the "ImgUrl" argument full screen in a zoomable PhotoView, loaded as a
 * bitmap through Glide, with very tall images wider than the screen shrunk to screen width first.
 * Tapping the photo, tapping outside it or pressing the close button dismisses the dialog. An edit
 * button appears only when editImageOnClickListener was set before initView runs. Pressing it
 * hands the same URL to that listener and then dismisses the dialog.
 */
package com.xh.fellowstu.dynamic.dialog

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.github.chrisbanes.photoview.PhotoView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.android.base.BaseDialogFragment
import com.xh.common.ext.shakeClickNoMsg
import com.xh.fellowstu.R
import com.xh.fellowstu.utils.SizeUtils

class PhotoPreviewDialogFragment : BaseDialogFragment() {
    /**
     * Read once in initView to decide whether the edit button is shown, so it has to be assigned
     * before the view is built; setting it later does not reveal the button.
     */
    var editImageOnClickListener: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen style alone leaves the window size to the theme, so onStart also forces
        // the window attributes to MATCH_PARENT in both directions.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val lp = window.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_preview_photo
    }

    override fun initView() {
        super.initView()

        val photoView = rootView?.findViewById<PhotoView>(R.id.iv_photoView)
        val ivClose = rootView?.findViewById<ImageView>(R.id.ivClose)
        val editImage = rootView?.findViewById<TextView>(R.id.editImage)
        editImage?.visibility = if (this.editImageOnClickListener == null) View.GONE else View.VISIBLE

        editImage?.shakeClickNoMsg {
            val imgUrl = arguments?.getString("ImgUrl")
            editImageOnClickListener?.invoke(imgUrl!!)
            dismissDialog()
        }
        // Without an "ImgUrl" argument no image is loaded, and neither the photo taps nor the
        // close button get listeners.
        if (arguments?.containsKey("ImgUrl") == true) {
            val imgUrl = arguments?.getString("ImgUrl")
            photoView?.let {
                // A minimum scale of 0.5 lets the user pinch the image down to half its fitted
                // size.
                it.minimumScale = 0.5f
                it.setOnOutsidePhotoTapListener {
                    dismiss()
                }
                it.setOnPhotoTapListener { _, _, _ ->
                    dismiss()
                }
                // runCatching swallows any exception thrown while the Glide request is being set
                // up, so a failed start leaves the view empty instead of crashing.
                runCatching {
                    Glide.with(it.context).load(imgUrl).asBitmap().into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            // A null bitmap falls back to 1×1 here, which fails the size check
                            // below, so null reaches setImageBitmap.
                            val width = resource?.width ?: 1
                            val height = resource?.height ?: 1
                            val context = it.context
                            val screenWidth = SizeUtils.getScreenWidth(context)
                            // Very tall images wider than the screen are scaled down to the screen width
                            if (height > 4096 && screenWidth < width) {
                                // Example: with a 2160×8000 bitmap on a 1080-wide screen, sx is
                                // 0.5 and the copy set on the view is 1080×4000.
                                val sx = screenWidth.toFloat() / width.toFloat()
                                val matrix = Matrix()
                                matrix.postScale(sx, sx)
                                val scaleBitmap = Bitmap.createBitmap(resource!!, 0, 0, width, height, matrix, false)
                                it.setImageBitmap(scaleBitmap)
                            } else {
                                it.setImageBitmap(resource)
                            }
                            // The attacher recomputes its zoom and fit matrices for the newly set
                            // bitmap.
                            it.attacher.update()
                        }
                    })
                }
            }
            // bringToFront keeps the close button drawn above the photo view so it can still
            // receive taps.
            ivClose?.bringToFront()
            ivClose?.setOnClickListener {
                dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        }
    }
}

/*
 * Shows a story's text together with the words and first image of a dynamic's content in a dialog.
 * The DynamicBean travels as JSON in the fragment arguments through showStoryDetailDialog and is
 * parsed lazily the first time initView needs it. initView looks up the views first and then fills
 * them, so the two setters only write into views that were found. Tapping the image routes to the
 * photo preview, after a callback that removes "dynamicId" from view-screen and click events has
 * been registered on the shared analytics instance.
 */
package com.xh.fellowstu.dynamic.dialog

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.android.base.BaseRxDialog
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.helper.GsonHelper
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.utils.SizeUtils

class StoryDetailDialogFragment : BaseRxDialog() {

    /**
     * Parsed on first access, which happens in initView; requireArguments throws if the fragment
     * was created without arguments.
     */
    private val dynamicBean: DynamicBean by lazy { GsonHelper.fromJsonWithError(requireArguments().getString(DYNAMIC_BEAN)) }
    private var tvStoryContent: TextView? = null
    private var tvPublishWords: TextView? = null
    private var ivPublishPic: ImageView? = null

    companion object {
        private const val DYNAMIC_BEAN = "dynamicBean"

        /**
         * dynamicBean goes in the arguments as JSON, so a dialog the system recreates still has
         * it. The dialog must be opened through this method.
         */
        fun showStoryDetailDialog(fm: FragmentManager, dynamicBean: DynamicBean) {
            val fragment = StoryDetailDialogFragment()
            fragment.arguments = Bundle().apply { putString(DYNAMIC_BEAN, GsonHelper.toJson(dynamicBean)) }
            fragment.show(fm)
        }
    }

    override fun initView() {
        super.initView()

        tvStoryContent = rootView?.findViewById(R.id.tv_story_content)
        tvPublishWords = rootView?.findViewById(R.id.tvPublishWords)
        ivPublishPic = rootView?.findViewById(R.id.ivPublishPic)
        // shakeClickNoMsg wraps the click handling for the close icon, which simply dismisses the
        // dialog.
        rootView?.findViewById<ImageView>(R.id.ivCloseStoryDialog)?.shakeClickNoMsg {
            dismiss()
        }
        // Must run after the view lookups above; any view that was not found stays null and its
        // text or image is skipped silently.
        setStoryContent()
        setDynamicContent()
    }

    private fun setStoryContent() {
        dynamicBean.storyContent.apply {
            tvStoryContent?.text = words
        }
    }
    private fun setDynamicContent(){
        dynamicBean.content.apply {
            tvPublishWords?.text = words
            // Only the first image is used, and it is null when imgList is null or empty.
            val contentImg:String? =  imgList?.getOrNull(0)?.img
            runCatching {
                Glide.with(context)
                        .load(contentImg)
                        .asBitmap()
                        .fitCenter()
                        .listener(object: RequestListener<String, Bitmap> {
                            override fun onException(e: Exception?, model: String?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                return false
                            }
                            override fun onResourceReady(resource: Bitmap?, model: String?, target: Target<Bitmap>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                                return false
                            }
                        })
                        .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                                val width = resource?.width ?: 1
                                val height = resource?.height ?: 1
                                val screenWidth = SizeUtils.getScreenWidth(context)
                                // Very tall images wider than the screen are scaled down to the screen width
                                if (resource!=null &&height > 4096 && screenWidth < width) {
                                    val sx = screenWidth.toFloat() / width.toFloat()
                                    val matrix = Matrix()
                                    matrix.postScale(sx, sx)
                                    val scaleBitmap = Bitmap.createBitmap(resource, 0, 0, width, height, matrix, false)
                                    ivPublishPic?.setImageBitmap(scaleBitmap)
                                } else {
                                    ivPublishPic?.setImageBitmap(resource)
                                }
                            }

                        })
            }
            ivPublishPic?.setOnClickListener {item->
                removeProperty()
                // With no image URL the tap is only recorded as a click and no navigation happens.
                if(contentImg.isNullOrEmpty()){
                    SensorsDataAutoTrackHelper.trackViewOnClick(item);
                    return@setOnClickListener
                }
                // context!! assumes the dialog is still attached when the image is tapped.
                AppRouter.nextPhotoPreview(contentImg, context!!)
                SensorsDataAutoTrackHelper.trackViewOnClick(item);
            }
        }
    }

    private fun removeProperty(){
        // The callback returns true for every event and only edits the properties of the two named
        // events.
        SensorsDataAPI.sharedInstance().setTrackEventCallBack { eventName, properties ->
            if(eventName == "\$AppViewScreen" || eventName == "\$AppClick"){
                properties.remove("dynamicId")
            }
            true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_story_detail
    }
}

/*
 * Shows or hides a preview of one locally picked picture. The picture's URL is read from a static
 * field on whichever detail activity hosts the view. updateView resolves the host activity and
 * reads that activity's mLocalPicUrl. If the URL is empty, it hides the photo frame. Otherwise it
 * loads the image, wires the remove button to clear the same static field and hide the frame, and
 * wires a tap on the image to open a photo preview.
 */
package com.xh.fellowstu.dynamic.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.xh.android.base.BaseFrameLayout
import com.xh.common.utils.PicUtils
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.ui.CommentDetailActivity
import com.xh.fellowstu.dynamic.ui.DynamicDetailActivity
import com.xh.fellowstu.notice.ui.NoticeDetailActivity

class SinglePicView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : BaseFrameLayout(context, attrs) {
    override fun initView() {
        super.initView()
    }

    fun updateView() {
        rootView.run {
            // Activity is itself a ContextThemeWrapper, so the Activity check must come first;
            // only a non-activity wrapper is unwrapped one level to its baseContext.
            val mContext = context.run {
                when (this) {
                    is Activity -> this
                    is ContextThemeWrapper -> baseContext
                    else -> this
                }
            }
            // Any host that is neither DynamicDetailActivity nor NoticeDetailActivity falls
            // through to CommentDetailActivity's URL, including a context that never resolved to
            // an activity.
            val picUrl = mContext.run {
                when (this) {
                    is DynamicDetailActivity -> DynamicDetailActivity.mLocalPicUrl
                    is NoticeDetailActivity -> NoticeDetailActivity.mLocalPicUrl
                    else -> CommentDetailActivity.mLocalPicUrl
                }
            }
            // Both null and an empty string count as no picture, so the frame is hidden.
            if (picUrl.isNullOrEmpty()) {
                rootView.findViewById<FrameLayout>(R.id.fl_photo_show).visibility = View.GONE
            } else {
                rootView.findViewById<FrameLayout>(R.id.fl_photo_show).visibility = View.VISIBLE
                PicUtils.loadPic(picUrl, rootView.findViewById(R.id.iv_photo_show))
                rootView.findViewById<ImageView>(R.id.iv_photo_remove).setOnClickListener {
                    when (mContext) {
                        is DynamicDetailActivity -> {
                            // Clearing the same static field that supplied picUrl means a later
                            // updateView call keeps the frame hidden.
                            DynamicDetailActivity.mLocalPicUrl = ""
                        }
                        is NoticeDetailActivity -> {
                            NoticeDetailActivity.mLocalPicUrl = ""
                        }
                        else -> {
                            CommentDetailActivity.mLocalPicUrl = ""
                        }
                    }
                    rootView.findViewById<FrameLayout>(R.id.fl_photo_show).visibility = View.GONE
                }
                rootView.findViewById<ImageView>(R.id.iv_photo_show).setOnClickListener {
                    // Uses the picUrl captured when updateView ran, not the field's current value.
                    AppRouter.nextPhotoPreview(picUrl, mContext)
                }
            }
        }
    }

    /**
     * Layout that must contain fl_photo_show, iv_photo_show and iv_photo_remove, which updateView
     * looks up by id.
     */
    override fun layoutId(): Int = R.layout.layout_single_pic

}

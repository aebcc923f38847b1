/*
 * Shows a full-width sheet pinned to the bottom of the screen with four actions: edit the photo at
 * picUrl, take a new photo, a hand action, and cancel. Callers set picUrl and showOtherPhoto, or
 * call hidePhoto, before the view is built, because initView and initListener read these values to
 * hide rows. Editing first downloads picUrl to a local file and then opens the editor. Taking a
 * photo checks camera permission first. Every action dismisses the dialog, but the edit action
 * does so only after the download returns a non-empty path.
 */
package com.xh.fellowstu.dynamic.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.xh.android.base.BaseDialogFragment
import com.xh.android.view.FontTextView
import com.xh.common.ext.gone
import com.xh.common.helper.FileHelper
import com.xh.common.helper.IPermissionCallBack
import com.xh.common.helper.PermissionHeleper
import com.xh.common.manager.ResourceDownloadManager
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.PhotoRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.constant.KeyConstant
import com.xh.fellowstu.dynamic.ui.CommentDetailActivity
import com.xh.fellowstu.dynamic.ui.DynamicDetailActivity
import com.xh.fellowstu.notice.ui.NoticeDetailActivity
import com.xh.handwritetoolview.beans.ColorBean
import com.xh.view.ToastUtil

class ChoosePicDialogFragment : BaseDialogFragment() {
    var picUrl: String? = null //照片链接
    var showOtherPhoto = true //是否显示本地照片
    /**
     * Kept as a flag because hidePhoto may be called before the view exists; initListener reads it
     * to hide the row once the view is built.
     */
    private var showPhoto = true //是否显示拍照


    /**
     * 隐藏拍照
     */
    fun hidePhoto() {
        showPhoto = false
        // With no view yet these calls do nothing, and the flag alone carries the choice.
        view?.findViewById<FontTextView>(R.id.ft_take_photo)?.gone()
        view?.findViewById<View>(R.id.view1)?.gone()
    }

    /**
     * 隐藏其他照片
     */
    fun hideOtherPhoto() {
        // No flag is kept here, so before the view exists this does nothing; in that case set
        // showOtherPhoto instead.
        view?.findViewById<FontTextView>(R.id.ft_other_photo)?.gone()
        view?.findViewById<View>(R.id.view2)?.gone()
    }


    override fun onStart() {
        super.onStart()
        // The window attributes are set in onStart, once the dialog window exists, to stretch it
        // across the screen and pin it to the bottom.
        dialog?.run {
            window?.run {
                val wl = attributes
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT
                wl.gravity = Gravity.BOTTOM
                attributes = wl
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_choose_pic
    }


    override fun initView() {
        super.initView()
        setCancelable(true)
        // The edit row needs a URL to download, so it is hidden when picUrl is null, empty or
        // blank, or when showOtherPhoto is false.
        if (picUrl.isNullOrBlank() || !showOtherPhoto) {
            hideOtherPhoto()
        }
    }

    override fun initListener() {
        super.initListener()
        rootView.run {

            if (!showPhoto) {
                hidePhoto()
            }

            requireView().findViewById<FontTextView>(R.id.ft_other_photo).setOnClickListener {
                //下载图片
                val downloader = ResourceDownloadManager()
                // Downloads picUrl to the local path FileHelper derives from it; the listener
                // shows a loader while the download runs and reports errors as a long toast.
                downloader.downloadFile(picUrl, FileHelper.getLocalPathForPic(picUrl), object : ResourceDownloadManager.ResourceDownloadListener {
                    override fun onError(e: Throwable?) {
                        activity?.let {
                            ToastUtil.showLong(it, e?.message)
                        }
                    }

                    override fun onSuccess(localPath: String?) {
                        // An empty result leaves the dialog open and opens no editor.
                        if (localPath.isNullOrEmpty()) {
                            return
                        }
                        // Dismisses before routing; the editor is opened from the host activity
                        // with request code REQ_EDIT_PHOTO and the three colors from getColors.
                        dismiss()
                        activity?.let {
                            AppRouter.openEdit(it, localPath, KeyConstant.REQ_EDIT_PHOTO, colors = getColors())
                        }

                    }

                    override fun showProgress(vararg args: String) {
                        showLoader()
                    }

                    override fun hideProgress() {
                        closeLoader()
                    }

                })
            }
            requireView().findViewById<FontTextView>(R.id.ft_take_photo).setOnClickListener {
                // The dialog closes before the permission check, and the camera opens from the
                // host activity with REQ_CUSTOM_CAMERA only in onGranted.
                dismiss()
                activity?.let {
                    PermissionHeleper.checkCameraPermission(it, object :
                        IPermissionCallBack {
                        override fun onGranted() {
                            PhotoRouter.openTake(it, KeyConstant.REQ_CUSTOM_CAMERA)
                        }

                    })
                }
            }
            requireView().findViewById<FontTextView>(R.id.ft_cancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<FontTextView>(R.id.ft_hand).setOnClickListener {
                dismiss()
                activity?.run {
                    // Only these three host activity types respond; with any other host the dialog
                    // just closes.
                    when (this) {
                        is DynamicDetailActivity -> {
                            showScrollLayout()
                        }
                        is CommentDetailActivity -> {
                            showScrollLayout()
                        }
                        is NoticeDetailActivity -> {
                            showScrollLayout()
                        }
                    }
                }


            }
        }
    }

    /**
     * Builds three color entries from the app's color resources, each with false as its second
     * argument; it reads context, so it must run while the fragment is attached.
     */
    private fun getColors(): List<ColorBean> {
        val colors: MutableList<ColorBean> = ArrayList()
        colors.add(ColorBean(ContextCompat.getColor(context, R.color.color_c93175), false))
        colors.add(ColorBean(ContextCompat.getColor(context, R.color.color_fa9d00), false))
        colors.add(ColorBean(ContextCompat.getColor(context, R.color.color_ed5724), false))
        return colors
    }




    override fun onDestroyView() {
        super.onDestroyView()
    }


}

/*
 * An image editor screen that decodes a photo from a file or asset Uri, shrunk to fit configured
 * size limits, lets the user toggle edit modes, clip, rotate, undo and hand-write on it, then
 * writes the result as a JPEG and returns its path. newIntent stores the lock flag, colors, size
 * limits and sample size in companion fields instead of the Intent, so it must run before the
 * activity decodes, and each later call overwrites them for every instance. Hand-writing runs in a
 * separate activity started for result. Its bitmap comes back through the shared handWriteBitmap
 * field, which onActivityResult takes and clears. Callers read the saved path with getResult.
 */
package com.xh.imaging

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import com.xh.handwritetoolview.beans.ColorBean
import com.xh.imaging.core.IMGMode
import com.xh.imaging.core.IMGText
import com.xh.imaging.core.file.IMGAssetFileDecoder
import com.xh.imaging.core.file.IMGDecoder
import com.xh.imaging.core.file.IMGFileDecoder
import com.xh.imaging.core.util.IMGUtils
import com.xh.view.ToastUtil
import com.xh.xhcore.common.util.XHFileUtil
import com.xh.xhcore.common.util.XHScreenUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.UUID
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

/**
 * 图片编辑器
 */
class IMGEditActivity : IMGEditBaseActivity() {

    companion object {
        /**
         * 图片的路径 没有缩放
         */
        const val EXTRA_IMAGE_URI = "IMAGE_URI"

        /**
         * 是否是锁定
         */
        private var isLock: Boolean? = null
        private var colors: List<ColorBean>? = null

        /**
         * 最大宽度
         */
        private var maxWidth: Int = XHScreenUtil.getScreenWidth()

        /**
         * 最大高度
         */
        private var maxHeight: Int = XHScreenUtil.getScreenHeight()

        /**
         * inSampleSize
         * 缩小的倍数
         */
        private var scaleSize: Int? = null

        /**
         * 输出是文件夹
         * 默认/storage/emulated/0/DCIM/Camera/edit
         */
        const val EXTRA_IMAGE_SAVE_DIR = "IMAGE_SAVE_DIR"

        /**
         * 输出路径
         */
        const val EXTRA_OUT_SAVE_PATH = "IMAGE_OUT_PATH"

        /**
         * 手写页面请求码
         */
        private const val QES_CODE = 0x123

        /**
         * 进入编辑器
         */
        @JvmStatic
        fun newIntent(
            context: Context, photoUri: Uri, savePath: String
        ) =
            newIntent(context, Config(photoUri, savePath,null))

        /**
         * 进入编辑器
         */
        @JvmStatic
        fun newIntent(
            context: Context, photoUri: Uri, savePath: String, isLock: Boolean,colors: List<ColorBean>? = null
        ) =
            newIntent(context, Config(photoUri, savePath,isLock,colors))

        /**
         * Only the Uri and the save directory travel in the Intent; the other Config values are
         * copied into the companion fields that getBitmap and onHandWriteClick read.
         */
        @JvmStatic
        fun newIntent(
            context: Context, config: Config
        ): Intent {
            isLock = config.isLock
            maxWidth = config.maxWidth
            maxHeight = config.maxHeight
            scaleSize = config.scaleSize
            colors = config.colors
            val intent = Intent(context, IMGEditActivity::class.java)
            intent.putExtra(EXTRA_IMAGE_URI, config.photoUri)
            intent.putExtra(EXTRA_IMAGE_SAVE_DIR, config.savePath)
            return intent
        }

        /**
         * 取出编辑结果
         */
        @JvmStatic
        fun getResult(intent: Intent?): String? {
            // Gives null when the intent is null or when no path was set, which happens when
            // saving failed or the user cancelled.
            return intent?.getStringExtra(EXTRA_OUT_SAVE_PATH)
        }

        /**
         * 为手写准备
         */
        var handWriteBitmap: Bitmap? = null
    }

    /**
     * 编辑器配置
     */
    data class Config(
        val photoUri: Uri,
        val savePath: String,
        val isLock: Boolean? = null,
        val colors: List<ColorBean>? = null,
        /**
         * 最大宽度 基于该宽度缩放
         */
        val maxWidth: Int = XHScreenUtil.getScreenWidth(),
        /**
         * 最大高度 基于该高度缩放
         */
        val maxHeight: Int = XHScreenUtil.getScreenHeight(),
        /**
         * inSampleSize
         * 缩小的倍数
         */
        val scaleSize: Int? = null
    )

    /**
     * Returns null when there is no intent, no Uri, an empty path or an unsupported scheme, or
     * when any Throwable is thrown while decoding.
     */
    override fun getBitmap(): Bitmap? {
        try {
            //从外部获取参数
            val intent = intent ?: return null
            val imageUri = intent.getParcelableExtra<Uri>(EXTRA_IMAGE_URI) ?: return null
            //获取数据
            var decoder: IMGDecoder? = null
            if (!imageUri.path.isNullOrEmpty()) {
                // The scheme is compared in lowercase, so "FILE" also matches; any other scheme,
                // such as content, leaves the decoder null.
                when (imageUri.scheme?.lowercase(Locale.getDefault())) {
                    "file" -> decoder =
                        IMGFileDecoder(imageUri)
                    "asset" -> decoder = IMGAssetFileDecoder(
                        this, imageUri
                    )
                }
            }
            decoder ?: return null
            // The first pass has inJustDecodeBounds set, so it only fills outWidth and outHeight
            // and loads no pixels.
            val options: BitmapFactory.Options = BitmapFactory.Options().apply {
                inSampleSize = 1
                inJustDecodeBounds = true
            }
            //pass 1
            decoder.decode(options)
            //pass 2
            options.inJustDecodeBounds = false
            //最大宽度/高度可能大于这个值,例如1000*22的图片
            options.inSampleSize = scaleSize ?: if (options.outWidth > maxWidth) {
                // A non-null scaleSize is used as is. Otherwise, with a 4000x3000 image and limits
                // of 1080x1920, the ratios are 3.70 and 1.56; the larger one rounds to 4 and is
                // passed to IMGUtils.inSampleSize. A ratio below 1.5 rounds to 1.
                IMGUtils.inSampleSize(maxOf(1f * options.outWidth / maxWidth, 1f * options.outHeight / maxHeight).roundToInt())
            } else if (options.outHeight > maxHeight) {
                // This branch runs only when the width fits and the height does not, so only the
                // height ratio counts, and the result is at least the current sample size of 1.
                // For example, 1000x5000 with a maximum height of 1920 gives 2.6, which rounds to
                // 3.
                options.inSampleSize.coerceAtLeast(IMGUtils.inSampleSize((1f * options.outHeight / maxHeight).roundToInt()))
            } else {
                options.inSampleSize
            }
            // The second pass decodes the pixels using the sample size chosen above.
            val bitmap = decoder.decode(options)

            return bitmap ?: return null
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * sdcard\\DCIM\Camera\\edit\UUID.jpg
     */
    private fun getSavePath(): String {
        // A random UUID with its dashes removed gives every save a new file name, so earlier
        // results are never overwritten.
        val uuid = UUID.randomUUID().toString().replace("-", "") + ".jpg"
        val saveDir = intent?.getStringExtra(EXTRA_IMAGE_SAVE_DIR)
        // When the directory extra is missing or empty, the file goes to Camera/edit under the
        // public DCIM directory.
        return (if (saveDir.isNullOrEmpty()) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .toString() + File.separator + "Camera" + File.separator + "edit" + File.separator
        } else {
            saveDir + File.separator
        }) + uuid
    }

    /**
     * 初始化文本贴片
     */
    override fun onText(text: IMGText) {
        mImgView.addStickerText(text)
    }

    /**
     * 模式点击
     */
    override fun onModeClick(mode: IMGMode) {
        var newMode = mode
        // Clicking the active mode again switches the view back to NONE.
        if (mImgView.mode == mode) {
            newMode = IMGMode.NONE
        }
        mImgView.mode = newMode
        updateModeUI()
        if (newMode == IMGMode.CLIP) {
            // Entering CLIP switches the operation bar to its clip layout, index 1.
            setOpDisplay(1)
        }
    }

    /**
     * 撤销
     */
    override fun onUndoClick() {
        val mode = mImgView.mode
        // Undo applies only to DOODLE and MOSAIC; in any other mode it does nothing.
        if (mode == IMGMode.DOODLE) {
            mImgView.undoDoodle()
        } else if (mode == IMGMode.MOSAIC) {
            mImgView.undoMosaic()
        }
    }

    /**
     * 取消按钮
     */
    override fun onCancelClick() {
        onBackPressed()
    }

    /**
     * 完成按钮
     */
    override fun onDoneClick() {
        // The path is built before the bitmap is checked, so a failed capture leaves no file
        // behind.
        val savePath = getSavePath()
        val bitmap = mImgView.saveBitmap()
        if (bitmap != null) {
            var fos: FileOutputStream? = null
            try {
                XHFileUtil.createOrExistsFile(savePath)
                fos = FileOutputStream(savePath)
                // Quality 100 is the highest JPEG quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                val intent = Intent()
                intent.putExtra(EXTRA_OUT_SAVE_PATH, savePath)
                //返回路径
                setResult(Activity.RESULT_OK, intent)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                ToastUtil.showShort(this, "文件创建失败，请稍候再试")
            } finally {
                try {
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // The activity finishes even when the file could not be opened; in that case the
            // caller receives no path.
            finish()
        } else {
            ToastUtil.showShort(this, "图片保存失败，请稍候再试")
        }
    }

    /**
     * 取消裁剪操作
     */
    override fun onCancelClipClick() {
        mImgView.cancelClip()
        // After cancelling, the operation bar follows the mode the view reports: the clip layout
        // if it is still CLIP, otherwise the default.
        setOpDisplay(if (mImgView.mode === IMGMode.CLIP) 1 else 0)
    }

    /**
     * 确定裁剪操作
     */
    override fun onDoneClipClick() {
        // The operation bar changes only when doClip reports success; otherwise the clip layout
        // stays open.
        if (mImgView.doClip()) {
            setOpDisplay(if (mImgView.mode === IMGMode.CLIP) 1 else 0)
        }
    }

    /**
     * 重置裁剪操作
     */
    override fun onResetClipClick() {
        mImgView.resetClip()
    }

    /**
     * 裁剪操作里的旋转
     */
    override fun onRotateClipClick() {
        mImgView.doRotate()
    }

    /**
     * 旋转操作
     */
    override fun onRotateClick() {
        mImgView.doRotate()
    }

    /**
     * 手写
     */
    override fun onHandWriteClick() {
        //已旋转的图片（添加手写）
        val bitmap = mImgView.saveBitmap()
        //生成新图片
        startActivityForResult(IMGHandWriteActivity.open(this, bitmap, isLock, colors), QES_CODE)
    }

    override fun onColorChanged(checkedColor: Int) {
        mImgView.setPenColor(checkedColor)
    }

    /**
     * onActivityResult
     * @param requestCode 请求code
     * @param resultCode 返回code
     * @param data Intent
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == QES_CODE) {
            // The shared field is cleared before use, whatever the resultCode, so a bitmap left
            // over from one hand-writing session is not applied on a later return.
            val mHandWriteBitmap = handWriteBitmap
            handWriteBitmap = null
            // A null or recycled bitmap is ignored and the current image is kept.
            if (mHandWriteBitmap != null && !mHandWriteBitmap.isRecycled) {
                mImgView.setImageBitmap(mHandWriteBitmap)
                resetEnhance()
            }
        }
    }
}

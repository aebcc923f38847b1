/*
 * Routes photo capture and reading its results. openTake starts the camera screen for a request
 * code and saves into saveDir, which defaults to the local image cache temp path. The two parsers
 * pull the result path out of the returned Intent, one for the camera and one for the image
 * editor.
 */
package com.xh.fellowstu

import android.app.Activity
import android.content.Intent
import com.xh.common.utils.FileUtils
import com.xh.imaging.IMGEditActivity
import com.xh.lib.camera.GLSurfaceCameraActivity
import kotlin.jvm.JvmStatic

/**
 *拍照相关路由
 */
object PhotoRouter {
    /**
     * 拍照
     */
    @JvmOverloads
    @JvmStatic
    fun openTake(activity: Activity, requestCode: Int, saveDir: String = FileUtils.getLocalImageCacheTempPath()) {
        GLSurfaceCameraActivity.open(activity, saveDir, requestCode)
    }

    /**
     * 处理拍照结果
     */
    @JvmStatic
    fun parserPhotoResult(data: Intent?): String? {
        // A null Intent returns null at once, without calling the camera screen's parser.
        if (data == null) {
            return null
        }
        return GLSurfaceCameraActivity.parserPath(data)
    }

    /**
     * 处理图片编辑结果
     */
    @JvmStatic
    fun parserEditPhotoResult(data: Intent?): String? {
        return IMGEditActivity.getResult(data)
    }
}

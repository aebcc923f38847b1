/*
 * Base for decoders that turn their Uri into a bitmap.
 */
package com.xh.imaging.core.file

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/**
 * 从uri解码图片
 */
abstract class IMGDecoder(val uri: Uri) {

    /**
     * The options go to BitmapFactory, e.g. for sampling.
     */
    abstract fun decode(options: BitmapFactory.Options?): Bitmap?
}

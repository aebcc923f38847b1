/*
 * Decodes a bitmap from app assets using the URI path without its leading slash, e.g.
 * /dir/name.jpg becomes dir/name.jpg.
 */
package com.xh.imaging.core.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/**
 * asset:///dir/name.jpg
 */
class IMGAssetFileDecoder(private val context: Context, uri: Uri) : IMGDecoder(uri) {

    override fun decode(options: BitmapFactory.Options?): Bitmap? {
        val path = uri.path?.removePrefix("/")
        if (path.isNullOrEmpty()) return null
        // use closes the asset stream even when decoding throws.
        return context.assets.open(path).use { BitmapFactory.decodeStream(it, null, options) }
    }
}

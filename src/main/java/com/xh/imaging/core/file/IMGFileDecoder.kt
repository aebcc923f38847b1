/*
 * Decodes a bitmap from the local file named by the URI path.
 */
package com.xh.imaging.core.file

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

class IMGFileDecoder(uri: Uri) : IMGDecoder(uri) {

    override fun decode(options: BitmapFactory.Options?): Bitmap? {
        val path = uri.path
        // An empty path or a missing file returns null without trying to decode.
        if (path.isNullOrEmpty() || !File(path).exists()) return null
        return BitmapFactory.decodeFile(path, options)
    }
}

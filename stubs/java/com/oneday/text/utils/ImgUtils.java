// Stand-in for the rich-text library's image helper (com.oneday.text, not served).
package com.oneday.text.utils;

import android.graphics.Bitmap;

public class ImgUtils {
    /** Returns the bitmap at width x height, scaling it when its size differs. */
    public static Bitmap validate(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}

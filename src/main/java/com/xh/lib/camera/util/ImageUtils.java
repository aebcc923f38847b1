/*
 * Static bitmap helpers that keep no state: one rotates a bitmap and can mirror it, the other
 * writes a bitmap to a timestamped JPEG file.
 */
package com.xh.lib.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * 按角度旋转,前置摄像头再水平镜像; recycle为true时回收原图
     */
    public static Bitmap rotateBitmap(Bitmap source, int degree, boolean flipHorizontal, boolean recycle) {
        if (degree == 0 && !flipHorizontal) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        if (flipHorizontal) {
            // The scale is posted after the rotation, so the mirror applies to the already rotated
            // image.
            matrix.postScale(-1, 1);
        }
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        // createBitmap can return the source itself, and recycling it then would destroy the
        // result being returned.
        if (recycle && rotated != source) {
            source.recycle();
        }
        return rotated;
    }

    /**
     * 以JPEG保存到dir下,返回文件路径,失败返回null
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e(TAG, "saveBitmap: mkdirs failed " + dir);
            return null;
        }
        // The file name is IMG_ followed by the current time in milliseconds.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality; try-with-resources closes the stream even
            // when writing throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap: ", e);
            return null;
        }
        return file.getAbsolutePath();
    }
}

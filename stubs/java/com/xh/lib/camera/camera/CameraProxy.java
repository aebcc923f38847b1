// Stand-in for the camera device: no camera hardware here; takePicture hands back a generated picture as JPEG bytes.
package com.xh.lib.camera.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;

public class CameraProxy {
    public static final int MIN_EXPOSURE = -12;
    public static final int MAX_EXPOSURE = 12;
    private static final int PICTURE_WIDTH = 1600;
    private static final int PICTURE_HEIGHT = 1200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int exposureCompensation;
    private int latestRotation;
    private boolean previewing = true;
    private boolean released;
    private int pictures;

    public void setExposureCompensation(int value) {
        exposureCompensation = Math.max(MIN_EXPOSURE, Math.min(MAX_EXPOSURE, value));
    }

    public void startPreview(SurfaceHolder holder) {
        previewing = !released;
    }

    /**
     * The preview stops, then the picture arrives on the main thread as the real camera does.
     */
    public void takePicture(final Camera.PictureCallback callback) {
        if (released || !previewing) return;
        previewing = false;
        final byte[] jpeg = generatePicture();
        handler.post(() -> callback.onPictureTaken(jpeg, null));
    }

    private byte[] generatePicture() {
        Bitmap bitmap = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Brightness follows the exposure compensation.
        int level = 128 + exposureCompensation * 10;
        canvas.drawColor(Color.rgb(level, level, level));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(64);
        canvas.drawText("camera " + (++pictures), 80, PICTURE_HEIGHT / 2f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    public int getLatestRotation() {
        return latestRotation;
    }

    public void setLatestRotation(int rotation) {
        latestRotation = rotation;
    }

    public boolean isFrontCamera() {
        return false;
    }

    public void releaseCamera() {
        released = true;
        previewing = false;
    }
}

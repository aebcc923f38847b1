// Stand-in for RealtimeBlurView (not served): draws a blurred, white-tinted copy of the window content behind it.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class RealtimeBlurView extends View {
    private static final int DOWNSAMPLE = 4;
    private static final int OVERLAY_COLOR = 0xAAFFFFFF;
    private final int blurRadius;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    private final int[] location = new int[2];
    private Bitmap bitmap;
    private boolean capturing;
    private View decorView;
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        capture();
        return true;
    };

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blur radius, downsample factor 4 and overlay 0xAAFFFFFF are fixed, and the view's XML
        // attributes are ignored, whereas the library reads realtimeBlurRadius,
        // realtimeDownsampleFactor and realtimeOverlayColor, defaulting to 10dp, 4 and this
        // overlay.
        blurRadius = Math.max(1, Math.round(10 * getResources().getDisplayMetrics().density / DOWNSAMPLE));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        decorView = getRootView();
        decorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        decorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    /** Renders the window below this view into a small bitmap and blurs it, before the frame is drawn. */
    private void capture() {
        if (!isShown() || getWidth() == 0 || getHeight() == 0) return;
        int width = Math.max(1, getWidth() / DOWNSAMPLE);
        int height = Math.max(1, getHeight() / DOWNSAMPLE);
        boolean first = bitmap == null;
        if (first || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        getLocationInWindow(location);
        int[] decorLocation = new int[2];
        decorView.getLocationInWindow(decorLocation);
        canvas.scale(1f * width / getWidth(), 1f * height / getHeight());
        canvas.translate(decorLocation[0] - location[0], decorLocation[1] - location[1]);
        capturing = true;
        try {
            decorView.draw(canvas);
        } finally {
            capturing = false;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Two box-blur passes on the CPU stand in for the library's RenderScript Gaussian blur, so
        // the result looks and costs differently.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, width, height, true);
            boxBlur(pixels, width, height, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (first) invalidate();
    }

    /** Averages each channel over blurRadius pixels either side, along rows or columns. */
    private void boxBlur(int[] pixels, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) line[i] = pixels[horizontal ? l * width + i : i * width + l];
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - blurRadius); k <= Math.min(length - 1, i + blurRadius); k++, n++) {
                    a += line[k] >>> 24;
                    r += (line[k] >> 16) & 0xff;
                    g += (line[k] >> 8) & 0xff;
                    b += line[k] & 0xff;
                }
                pixels[horizontal ? l * width + i : i * width + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!capturing) super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, dst, paint);
        }
        canvas.drawColor(OVERLAY_COLOR);
    }
}

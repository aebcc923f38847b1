// Stand-in for PhotoView's PhotoViewAttacher (not served): fits the drawable in the view, then applies the user's zoom and drag on top.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoViewAttacher {
    private static final float MAXIMUM_SCALE = 3f;
    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final float[] values = new float[9];
    float minimumScale = 1f;
    PhotoView.OnPhotoTapListener onPhotoTapListener;
    PhotoView.OnOutsidePhotoTapListener onOutsidePhotoTapListener;

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale() * detector.getScaleFactor();
                // Drops any pinch step that would end outside minimumScale to 3, so the scale
                // stops short of the limits, whereas PhotoView applies a step begun inside the
                // limits and animates back on release.
                if (scale < minimumScale || scale > MAXIMUM_SCALE) return true;
                suppMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        GestureDetector gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) return false;
                suppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between scales 1 and 2 with no animation, unlike PhotoView, which cycles
                // through minimum, medium (1.75 by default) and maximum with an animated zoom.
                float target = getScale() < 2f ? 2f : 1f;
                suppMatrix.postScale(target / getScale(), target / getScale(), e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF display = getDisplayRect();
                if (display != null && display.contains(e.getX(), e.getY())) {
                    if (onPhotoTapListener != null) {
                        onPhotoTapListener.onPhotoTap(imageView, (e.getX() - display.left) / display.width(), (e.getY() - display.top) / display.height());
                    }
                } else if (onOutsidePhotoTapListener != null) {
                    onOutsidePhotoTapListener.onOutsidePhotoTap(imageView);
                }
                return true;
            }
        });
        // Consumes every touch and never asks the parent to stop intercepting, and there is no
        // fling, unlike PhotoView, which disallows parent interception on touch down and flings
        // the photo.
        imageView.setOnTouchListener((v, event) -> {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    /** Fits the current drawable to the view again and drops any zoom or drag. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) return null;
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps a photo larger than the view covering it, and a smaller one centred, then draws. */
    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF display = getDisplayRect();
        if (display != null) {
            float dx = bound(display.left, display.right, imageView.getWidth());
            float dy = bound(display.top, display.bottom, imageView.getHeight());
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    private static float bound(float start, float end, int size) {
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }
}

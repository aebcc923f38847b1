// Stand-in for PhotoView (not served): an ImageView that pinch-zooms, drags and reports taps through its PhotoViewAttacher.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    public float getMinimumScale() {
        return attacher.minimumScale;
    }

    public void setMinimumScale(float minimumScale) {
        // Sets the field with no check, unlike PhotoView, which throws IllegalArgumentException
        // when the minimum scale is not below the medium scale.
        attacher.minimumScale = minimumScale;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        attacher.onPhotoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        attacher.onOutsidePhotoTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) attacher.update();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) attacher.update();
        return changed;
    }

    public interface OnPhotoTapListener {
        /** x and y are fractions of the photo's width and height. */
        void onPhotoTap(ImageView view, float x, float y);
    }

    public interface OnOutsidePhotoTapListener {
        void onOutsidePhotoTap(ImageView view);
    }
}

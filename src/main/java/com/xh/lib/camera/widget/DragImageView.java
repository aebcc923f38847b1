/*
 * Image view the user can drag with one finger. Each move shifts its translation by the finger's
 * travel, clamped so the view stays inside its parent's bounds.
 */
package com.xh.lib.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可在父布局内拖动的图片
 */
public class DragImageView extends AppCompatImageView {
    private float lastX;
    private float lastY;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves, so coordinates
                // local to the view would shift under the finger. Returning true keeps the
                // gesture's move events coming to this view.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) getParent();
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // 不移出父布局
                setTranslationX(Math.max(-getLeft(), Math.min(parent.getWidth() - getRight(), getTranslationX() + dx)));
                // Same clamp as for X: a top of 100 and a bottom of 300 in a parent 1000 tall
                // allow translationY from -100 to 700.
                setTranslationY(Math.max(-getTop(), Math.min(parent.getHeight() - getBottom(), getTranslationY() + dy)));
                // Updated after every move so that each step adds only the new travel.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

/*
 * Adds a drag handle image at the bottom centre of this FrameLayout, and dragging that handle
 * changes the height of this layout's parent view. The handle's touch listener caches the parent
 * on the first DOWN and records where the drag started. On each MOVE it clamps the new height
 * between mLimitHeight and a bottom limit, which comes from the screen height, the parent's top in
 * the window and mLimitMarginBottom. The setters and reset methods change these two limits, and
 * the change applies from the next MOVE.
 */
package com.xh.fellowstu.dynamic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xh.fellowstu.R;
import com.xh.fellowstu.utils.SizeUtils;

/**
 * @description: 可拖动调整父布局高度的布局
 */
public class ScrollHeaderLayout extends FrameLayout {

    /**
     * Default minimum parent height: 100 passed through SizeUtils.dp2px, shared by all instances
     * and restored by resetDefLimitHeight.
     */
    private static final int sDefLimitHeight = (int) SizeUtils.INSTANCE.dp2px(100);

    // ↓↓↓↓↓↓↓↓↓↓ move height limit ↓↓↓↓↓↓↓↓↓↓

    /**
     * 滑动的限制高度
     */
    private int mLimitHeight = sDefLimitHeight;


    /**
     * Default gap between the lowest allowed parent bottom and the screen height, also 100 through
     * dp2px; resetDefLimitMarginBottom restores it.
     */
    private static final int sDefLimitMarginBottom = (int) SizeUtils.INSTANCE.dp2px(100);

    /**
     * 滑动时，底部的限制高度
     */
    private int mLimitMarginBottom = sDefLimitMarginBottom;


    public ScrollHeaderLayout(@NonNull Context context) {
        this(context, null);
    }

    public ScrollHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors both end here, so every instance gets exactly one handle, with
     * its own listener state.
     */
    public ScrollHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.qt_ic_btn_move_press);
        imageView.setOnTouchListener(new OnTouchListener() {

            // Y of the DOWN event in the handle's own coordinates; each MOVE measures its offset
            // from this point.
            private float mDownY;

            // Looked up only once, on the first DOWN; if the parent is not a View it stays null
            // and MOVE events change nothing.
            private View mParentView;

            // Reused buffer for getLocationInWindow, so a MOVE allocates no array; index 1 holds
            // the parent's top y.
            private int[] mLocation = new int[2];

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mDownY = event.getY();
                        if (mParentView == null) {
                            ViewParent parent = getParent();
                            if ((parent instanceof View)) {
                                mParentView = (View) parent;
                            }
                        }
                    }

                    break;
                    case MotionEvent.ACTION_MOVE: {

                        if (mParentView != null) {

                            ViewGroup.LayoutParams layoutParams = mParentView.getLayoutParams();

                            // The offset from the DOWN point is added to the current height on
                            // every MOVE, and mDownY is never reset. For a negative height constant
                            // such as WRAP_CONTENT the measured height is used as the start value.
                            float h = (layoutParams.height >= 0 ? layoutParams.height : mParentView.getHeight()) + (y - mDownY);


                            // The parent's position in the window is read on every MOVE, so the
                            // bottom limit follows the parent if it has moved.
                            mParentView.getLocationInWindow(mLocation);

                            // limit height
                            if (h <= mLimitHeight) {

                                // Example: with mLimitHeight 300 px, a computed h of 250 becomes
                                // 300.
                                h = mLimitHeight;

                            } else {

                                // limit bottom
                                float limitBottom = SizeUtils.INSTANCE.getScreenHeight(context) - mLocation[1] - mLimitMarginBottom;

                                // Example: screen height 2000, parent top at 200 and margin 300
                                // give limitBottom 1500, so a computed h of 1600 becomes 1500.
                                if (h >= limitBottom) {
                                    h = limitBottom;
                                }

                            }

                            // The float height is truncated to int, and setLayoutParams makes the
                            // parent lay out again at the new height.
                            layoutParams.height = (int) h;
                            mParentView.setLayoutParams(layoutParams);

                        }
                    }

                    break;

                }

                // Returning true consumes DOWN, which keeps the following MOVE events coming to
                // this listener.
                return true;
            }
        });

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the handle to the bottom edge, centred horizontally.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(imageView, layoutParams);
    }

    public int getLimitHeight() {
        return mLimitHeight;
    }

    public void setLimitHeight(int limitHeight) {
        this.mLimitHeight = limitHeight;
    }

    public int getLimitMarginBottom() {
        return mLimitMarginBottom;
    }

    public void setLimitMarginBottom(int limitBottom) {
        this.mLimitMarginBottom = limitBottom;
    }

    public void resetDefLimitHeight() {
        setLimitHeight(sDefLimitHeight);
    }

    public void resetDefLimitMarginBottom() {
        setLimitMarginBottom(sDefLimitMarginBottom);
    }
}

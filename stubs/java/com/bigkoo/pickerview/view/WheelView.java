// Stand-in for Android-PickerView's WheelView (not served): a drawn vertical wheel that is dragged or flung and snaps to one item.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

public class WheelView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final OverScroller scroller;
    private ArrayWheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private VelocityTracker velocityTracker;
    private int visibleCount = 7;
    private float lineSpacingMultiplier = 1.6f;
    private int colorCenter = 0xff2a2a2a;
    private int colorOut = 0xffa8a8a8;
    private boolean alphaGradient;
    private boolean open3D = true;
    private float offset;
    private float lastY;
    private int currentItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        dividerPaint.setColor(0xffd5d5d5);
        dividerPaint.setStrokeWidth(1);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
        requestLayout();
    }

    public ArrayWheelAdapter<?> getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        scroller.forceFinished(true);
        offset = this.currentItem * itemHeight();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setItemsVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount % 2 == 0 ? visibleCount + 1 : visibleCount;
        requestLayout();
    }

    public void setTextSize(float size) {
        // This stub multiplies by scaledDensity, so the system font-size setting changes the
        // result, and it accepts any size; the library's WheelView multiplies by density and
        // ignores sizes of zero or less.
        textPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        offset = currentItem * itemHeight();
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        colorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        colorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerWidth(int width) {
        dividerPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        offset = currentItem * itemHeight();
        requestLayout();
    }

    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
        invalidate();
    }

    /** With 3D on, rows shrink towards the wheel's edges. */
    public void setOpen3D(boolean open3D) {
        this.open3D = open3D;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return textPaint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * visibleCount) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        int first = (int) Math.floor(offset / itemHeight) - visibleCount / 2 - 1;
        for (int i = Math.max(0, first); i < Math.min(count(), first + visibleCount + 3); i++) {
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY) / (getHeight() / 2f);
            if (distance > 1) continue;
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            textPaint.setColor(center ? colorCenter : colorOut);
            if (alphaGradient && !center) textPaint.setAlpha((int) (255 * (1 - distance)));
            float scale = open3D ? 1 - 0.3f * distance : 1;
            canvas.save();
            canvas.scale(1, scale, centerX, y);
            canvas.drawText(String.valueOf(adapter.getItem(i)), centerX, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset = clamp(offset + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int max = (int) ((count() - 1) * itemHeight());
                scroller.fling(0, (int) offset, 0, (int) -velocityTracker.getYVelocity(), 0, 0, 0, max);
                velocityTracker.recycle();
                velocityTracker = null;
                if (scroller.isFinished()) snap();
                postInvalidateOnAnimation();
                break;
        }
        return true;
    }

    private float clamp(float value) {
        return Math.max(0, Math.min(value, (count() - 1) * itemHeight()));
    }

    private void snap() {
        int index = Math.round(offset / itemHeight());
        int target = (int) (index * itemHeight());
        if (Math.abs(target - offset) >= 1) {
            scroller.startScroll(0, (int) offset, 0, target - (int) offset, 200);
            postInvalidateOnAnimation();
        } else {
            offset = target;
            invalidate();
            if (index != currentItem) {
                currentItem = index;
                // The listener runs synchronously here, inside snap(); the library's WheelView
                // posts the selection callback with a short delay after the wheel settles.
                if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(index);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = clamp(scroller.getCurrY());
            postInvalidateOnAnimation();
            if (scroller.isFinished()) snap();
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}

/*
 * Draws a vertical exposure slider that appears when addMove is called and hides itself two
 * seconds after the last call. init sets the range and starting value. addMove shifts and clamps
 * the value and reports changes through CallBack. changeRotate turns the drawing to match the
 * device angle. Visibility is held in showing: addMove sets it, and hideRunnable clears it from
 * the view's message queue.
 */
package com.xh.lib.camera.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 曝光调节条: 滑动时显示当前曝光值,停止2秒后隐藏; 随设备方向旋转
 */
public class ExposureView extends View {

    public interface CallBack {
        void onChange(int value);
    }

    private static final long HIDE_DELAY = 2000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int min;
    private int max;
    private int value;
    private int rotate;
    private boolean showing;
    private CallBack mCallBack;
    /**
     * addMove posts this runnable; clearing showing and redrawing leaves onDraw with nothing to
     * draw.
     */
    private final Runnable hideRunnable = () -> {
        showing = false;
        invalidate();
    };

    public ExposureView(Context context) {
        this(context, null);
    }

    public ExposureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * density);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void init(int min, int max, int value) {
        this.min = min;
        this.max = max;
        // The value is clamped into range, e.g. min -2, max 2 and value 5 give 2. This does not
        // make the slider visible.
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setMCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 向上为正,按步数改变曝光值
     */
    public void addMove(int move) {
        // An empty or inverted range ignores the move entirely, and onDraw skips drawing for the
        // same case, which also avoids dividing by max - min.
        if (max <= min) return;
        int newValue = Math.max(min, Math.min(max, value + move));
        showing = true;
        // Dropping the pending hide first leaves a single timer, so the slider stays until two
        // seconds after the latest move.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
        // The callback fires only on a real change: with max 12 and value 12, a move of +3 still
        // resets the timer but reports nothing.
        if (newValue != value) {
            value = newValue;
            if (mCallBack != null) {
                mCallBack.onChange(value);
            }
        }
        invalidate();
    }

    public void changeRotate(int rotate) {
        this.rotate = rotate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showing || max <= min) return;
        // At 90 or 270 degrees the width and height swap so the bar fits the rotated frame.
        boolean swap = rotate % 180 != 0;
        float w = swap ? getHeight() : getWidth();
        float h = swap ? getWidth() : getHeight();
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.rotate(rotate);
        float x = w / 2 - 48 * density;
        float top = -h / 4;
        float bottom = h / 4;
        canvas.drawLine(x, top, x, bottom, paint);
        // Maps min to bottom and max to top, e.g. min -4, max 4 and value 0 give y = 0, the
        // center.
        float y = bottom - (bottom - top) * (value - min) / (max - min);
        // The ring uses stroke style and the text needs fill, and both share one paint, so the
        // style is switched each time.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, y, 10 * density, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(String.valueOf(value), x - 32 * density, y + 5 * density, paint);
        canvas.restore();
    }
}

// Stand-in for HandWritingView of the maker's handwriting library (not served): records pen strokes from touches, draws them, keeps them as HWInfo JSON.
package com.zhitongyunle.xh_handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Child views (loading text, a cached image of strokes) lie beneath the strokes. A geometry edit is a
 * straight line that stays movable until saveGeometryView or cancelGeometryView.
 */
public class HandWritingView extends FrameLayout {

    public interface IGeometryViewListener {
        void onSaveGeometry(HandWritingView handWritingView);

        void onCancelGeometry(HandWritingView handWritingView);
    }

    public interface MotionEventCallback {
        void onMotionEvent(MotionEvent event);
    }

    /** Action of the event sent to the MotionEventCallback when strokes change without a touch (undo, clear). */
    public static final int ACTION_STROKE_CHANGED = 212;
    private static final int MAX_UNDO = 50;

    private final List<HWInfo.Stroke> mStrokes = new ArrayList<>();
    private final ArrayDeque<List<HWInfo.Stroke>> mUndo = new ArrayDeque<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private List<HWInfo.Stroke> mGestureStart;
    private HWInfo.Stroke mCurrent;
    private HWInfo.Stroke mGeometry;
    private boolean mGeometryEditing;
    private boolean mCanDraw = true;
    private boolean mEraser;
    private boolean mStrokeChange;
    private int mPenColor = Color.BLACK;
    private float mPenWidth;
    private int mHeight;
    private MotionEventCallback mMotionEventCallback;
    private IGeometryViewListener mGeometryViewListener;

    public HandWritingView(Context context) {
        this(context, null);
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPenWidth = 3 * mDensity;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        setWillNotDraw(false);
    }

    public void setMotionEventCallback(MotionEventCallback callback) {
        mMotionEventCallback = callback;
    }

    public void setGeometryViewListener(IGeometryViewListener listener) {
        mGeometryViewListener = listener;
    }

    public boolean getCanDraw() {
        return mCanDraw;
    }

    public void setCanDraw(boolean canDraw) {
        mCanDraw = canDraw;
        if (!canDraw) mCurrent = null;
    }

    public void closeHandWrite() {
        setCanDraw(false);
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    public void setEraser(boolean eraser) {
        mEraser = eraser;
    }

    /** True while a geometry edit is open, i.e. a change that is not yet part of the strokes. */
    public boolean isEditable() {
        return mGeometryEditing;
    }

    public boolean isGeometryEditable() {
        return mGeometryEditing;
    }

    /** Whether the last touch gesture or undo/clear changed the strokes. */
    public boolean isStrokeChange() {
        return mStrokeChange;
    }

    public void startGeometry() {
        if (!mCanDraw || mGeometryEditing) return;
        mGeometryEditing = true;
        mGeometry = null;
    }

    public void saveGeometryView() {
        if (!mGeometryEditing) return;
        if (mGeometry != null) {
            pushUndo(new ArrayList<>(mStrokes));
            mStrokes.add(mGeometry);
        }
        endGeometry();
        if (mGeometryViewListener != null) mGeometryViewListener.onSaveGeometry(this);
    }

    public void cancelGeometryView() {
        if (!mGeometryEditing) return;
        endGeometry();
        if (mGeometryViewListener != null) mGeometryViewListener.onCancelGeometry(this);
    }

    private void endGeometry() {
        mGeometryEditing = false;
        mGeometry = null;
        invalidate();
    }

    public String getStrokes() {
        return new HWInfo(getWidth(), getmHeight(), mStrokes).toJson();
    }

    public int getmHeight() {
        return mHeight > 0 ? mHeight : getHeight();
    }

    public void restoreToImage(String strokes) {
        restoreToImage(HWGenerator.generateHWInfo(strokes));
    }

    public void restoreToImage(HWInfo info) {
        mStrokes.clear();
        mStrokes.addAll(info.strokes);
        mUndo.clear();
        mCurrent = null;
        mStrokeChange = false;
        invalidate();
    }

    /** Removes all strokes and the undo history, as when the view is reset. */
    public void clear() {
        mStrokes.clear();
        mUndo.clear();
        mCurrent = null;
        mGeometryEditing = false;
        mGeometry = null;
        mStrokeChange = false;
        invalidate();
    }

    /** Removes all strokes as a user action that undo can take back. */
    public void clearAll() {
        if (mStrokes.isEmpty()) return;
        pushUndo(new ArrayList<>(mStrokes));
        mStrokes.clear();
        invalidate();
        notifyStrokeChanged();
    }

    public void undo() {
        if (mUndo.isEmpty()) return;
        mStrokes.clear();
        mStrokes.addAll(mUndo.pop());
        invalidate();
        notifyStrokeChanged();
    }

    /** The view as shown, strokes over its children, or null before it has a size. */
    public Bitmap getBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    private void pushUndo(List<HWInfo.Stroke> strokes) {
        mUndo.push(strokes);
        if (mUndo.size() > MAX_UNDO) mUndo.removeLast();
    }

    private void notifyStrokeChanged() {
        mStrokeChange = true;
        if (mMotionEventCallback == null) return;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, ACTION_STROKE_CHANGED, 0, 0, 0);
        mMotionEventCallback.onMotionEvent(event);
        event.recycle();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params.height > 0) mHeight = params.height;
        super.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanDraw) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pen keeps the gesture; a finger may still be taken by a scrolling parent.
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mStrokeChange = false;
                mGestureStart = new ArrayList<>(mStrokes);
                if (mGeometryEditing) {
                    mGeometry = new HWInfo.Stroke(mPenColor, mPenWidth);
                    mGeometry.add(x, y);
                } else if (mEraser) {
                    erase(x, y);
                } else {
                    mCurrent = new HWInfo.Stroke(mPenColor, mPenWidth);
                    mCurrent.add(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mGeometryEditing && mGeometry != null) {
                    if (mGeometry.pointCount() < 2) mGeometry.add(x, y);
                    else mGeometry.setLast(x, y);
                } else if (mEraser) {
                    erase(x, y);
                } else if (mCurrent != null) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        mCurrent.add(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    mCurrent.add(x, y);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) break;
                if (mCurrent != null) {
                    mStrokes.add(mCurrent);
                    mStrokeChange = true;
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mCurrent = null;
                if (mStrokeChange && mGestureStart != null) pushUndo(mGestureStart);
                mGestureStart = null;
                break;
            default:
                break;
        }
        invalidate();
        if (mMotionEventCallback != null) mMotionEventCallback.onMotionEvent(event);
        return true;
    }

    private void erase(float x, float y) {
        float radius = 10 * mDensity;
        for (int i = mStrokes.size() - 1; i >= 0; i--) {
            if (mStrokes.get(i).hit(x, y, radius)) {
                mStrokes.remove(i);
                mStrokeChange = true;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (HWInfo.Stroke stroke : mStrokes) stroke.draw(canvas, mPaint);
        if (mCurrent != null) mCurrent.draw(canvas, mPaint);
        if (mGeometry != null) mGeometry.draw(canvas, mPaint);
    }
}

// Stand-in for HandWriteToolView of the maker's handwriting tool view (not served): pen, eraser, line, undo, clear and colour buttons driving a HandWritingView.
package com.xh.handwritetoolview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.handwritetoolview.beans.ColorBean;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

public class HandWriteToolView extends FrameLayout {

    private static final int[] BASE_COLORS = {Color.BLACK, 0xFFE53935, 0xFF1E88E5, 0xFF43A047};
    private static final int[] MORE_COLORS = {0xFFFB8C00, 0xFF8E24AA, 0xFF6D4C41, 0xFFD81B60};
    private static final int SELECTED = 0xFF1E88E5;
    private static final int NORMAL = 0xFF333333;

    private final LinearLayout mColorRow;
    private final TextView mPen;
    private final TextView mEraser;
    private final List<ColorBean> mColors = new ArrayList<>();
    private final float mDensity;
    private HandWritingView mHandWritingView;
    private int mPenColor = Color.BLACK;
    private boolean mEraserOn;

    public HandWriteToolView(Context context) {
        this(context, null);
    }

    public HandWriteToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWriteToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        mPen = addButton(row, "笔", v -> setEraserOn(false));
        mEraser = addButton(row, "橡皮", v -> setEraserOn(true));
        addButton(row, "直线", v -> {
            if (mHandWritingView == null) return;
            if (mHandWritingView.isGeometryEditable()) {
                mHandWritingView.saveGeometryView();
            } else {
                setEraserOn(false);
                mHandWritingView.startGeometry();
            }
        });
        addButton(row, "撤销", v -> {
            if (mHandWritingView == null) return;
            if (mHandWritingView.isGeometryEditable()) {
                mHandWritingView.cancelGeometryView();
            } else {
                mHandWritingView.undo();
            }
        });
        addButton(row, "清空", v -> {
            if (mHandWritingView != null) mHandWritingView.clearAll();
        });
        mColorRow = new LinearLayout(context);
        mColorRow.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(mColorRow);
        setMoreColorWithAuthority(false, false);
        setEraserOn(false);
    }

    private TextView addButton(LinearLayout row, String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(14);
        button.setTextColor(NORMAL);
        int padding = dp(8);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        row.addView(button);
        return button;
    }

    public void setHandWritingView(HandWritingView handWritingView) {
        mHandWritingView = handWritingView;
        apply();
    }

    /** moreColor adds four colours to the base four; isLock locks every colour but black. */
    public void setMoreColorWithAuthority(boolean moreColor, boolean isLock) {
        List<ColorBean> colors = new ArrayList<>();
        for (int color : BASE_COLORS) colors.add(new ColorBean(color, isLock && color != Color.BLACK));
        if (moreColor) {
            for (int color : MORE_COLORS) colors.add(new ColorBean(color, isLock));
        }
        setColors(colors);
    }

    /** Replaces the colours; the pen keeps its colour if still usable, else takes the first usable one. */
    public void setColors(List<ColorBean> colors) {
        mColors.clear();
        mColors.addAll(colors);
        Integer first = null;
        boolean keep = false;
        for (ColorBean bean : mColors) {
            if (bean.isLock()) continue;
            if (first == null) first = bean.getColor();
            if (bean.getColor() == mPenColor) keep = true;
        }
        if (!keep && first != null) mPenColor = first;
        mColorRow.removeAllViews();
        for (ColorBean bean : mColors) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(24), dp(24));
            lp.setMargins(dp(6), 0, dp(6), 0);
            dot.setEnabled(!bean.isLock());
            dot.setAlpha(bean.isLock() ? 0.3f : 1f);
            dot.setOnClickListener(v -> {
                mPenColor = bean.getColor();
                setEraserOn(false);
            });
            dot.setTag(bean);
            mColorRow.addView(dot, lp);
        }
        apply();
    }

    private void setEraserOn(boolean eraserOn) {
        mEraserOn = eraserOn;
        apply();
    }

    private void apply() {
        mPen.setTextColor(mEraserOn ? NORMAL : SELECTED);
        mEraser.setTextColor(mEraserOn ? SELECTED : NORMAL);
        for (int i = 0; i < mColorRow.getChildCount(); i++) {
            View dot = mColorRow.getChildAt(i);
            int color = ((ColorBean) dot.getTag()).getColor();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(color);
            if (color == mPenColor && !mEraserOn) drawable.setStroke(dp(3), 0xFF90CAF9);
            dot.setBackground(drawable);
        }
        if (mHandWritingView != null) {
            mHandWritingView.setPenColor(mPenColor);
            mHandWritingView.setEraser(mEraserOn);
        }
    }

    private int dp(float dp) {
        return (int) (dp * mDensity + 0.5f);
    }
}

/*
 * Inline image span that draws one drawable vertically centred on the text line, with optional
 * horizontal padding on each side. The drawable is either passed in, and then held strongly, or
 * loaded from a resource id and then held only weakly by draw. getSize loads a resource drawable
 * afresh on each call, while draw reuses the weakly cached one until it is collected. An optional
 * Init callback sees each drawable loaded from a resource, and clicks reach a View.OnClickListener
 * through SpanOnClickListener.
 */
package com.xh.common.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;

public class CenterAlignImageSpan extends DynamicDrawableSpan implements SpanOnClickListener {
    private Context mContext;
    private int mResourceId;
    /**
     * Weak cache filled by getCachedDrawable, so a resource drawable can be collected and reloaded
     * between draws.
     */
    private WeakReference<Drawable> mDrawableRef;
    /**
     * Set only by the drawable constructor; while non-null, getDrawable returns it without any
     * resource lookup.
     */
    private Drawable mDrawable;

    /**
     * handel is called with each freshly loaded drawable, already sized to its intrinsic bounds,
     * and with its resource id.
     */
    public interface Init{
        Drawable handel(Drawable drawable,int resId);
    }

    private Init init;

    private int paddingLeft;
    private int paddingRight;

    /**
     * Clearing both caches forces the next draw to load the new resource. This also drops a
     * drawable given to the constructor, so the span switches to resource loading. The same id is
     * a no-op.
     */
    public void changeResId(int resource) {
        if (mResourceId != resource) {
            this.mDrawable = null;
            this.mDrawableRef = null;
            mResourceId = resource;
        }
    }

    public void setInit(Init init) {
        this.init = init;
    }

    public CenterAlignImageSpan(Context context, int resourceId) {
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        this.mContext = context;
        this.mResourceId = resourceId;
    }

    public CenterAlignImageSpan(Context context, Drawable d) {
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        this.mContext = context;
        // -1 marks a span built from a drawable, which getResourceId then reports.
        this.mResourceId = -1;
        this.mDrawable = d;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPadding(int left, int right) {
        this.paddingLeft = left;
        this.paddingRight = right;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        AppMethodBeat.i(67181);
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // Bounds start at 0, so right is the drawable's width; a 24-wide image with paddings 4 and
        // 6 reserves 34 pixels.
        int anInt = rect.right + paddingLeft + paddingRight;
        AppMethodBeat.o(67181);
        return anInt;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        AppMethodBeat.i(67182);
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();
        int height = rect.bottom - rect.top;
        // save/restore keep the translation below from shifting later drawing on the same canvas.
        canvas.save();
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        // Example: ascent -30 and descent 8 give h = 38. With y = 100 and a drawable 20 tall, curY
        // = 100 + 8 - 19 - 10 = 79. The image then spans 79 to 99, centred at 89, which matches
        // the text centre y + (ascent + descent) / 2 = 89.
        int h = metricsInt.descent - metricsInt.ascent;
        // centre the drawable vertically on the text line
        int curY = y + metricsInt.descent - h / 2 - height / 2;
        canvas.translate(x + paddingLeft, curY);
        d.draw(canvas);
        canvas.restore();
        AppMethodBeat.o(67182);
    }

    @Override
    public Drawable getDrawable() {
        AppMethodBeat.i(67183);
        Drawable drawable = mDrawable;
        if (drawable == null) {
            drawable = null;
            try {
                // A lookup failure is caught and logged, and the method then returns null.
                drawable = mContext.getResources().getDrawable(mResourceId);
                // Bounds at the intrinsic size put the image at the origin; draw moves it into
                // place with translate.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                if (init!=null){
                    init.handel(drawable,mResourceId);
                }
            } catch (Exception e) {
                Log.e("ImageSpan", "Unable to find resource: " + mResourceId);
            }
        }
        AppMethodBeat.o(67183);
        return drawable;
    }

    private Drawable getCachedDrawable() {
        AppMethodBeat.i(67184);
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;
        if (wr != null) d = wr.get();
        if (d == null) {
            // A collected or never-loaded drawable is reloaded and wrapped in a new weak
            // reference.
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        }
        AppMethodBeat.o(67184);
        return d;
    }

    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(TextView view) {
        AppMethodBeat.i(67185);
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
        AppMethodBeat.o(67185);

    }
}

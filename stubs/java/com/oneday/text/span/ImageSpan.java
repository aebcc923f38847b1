// Stand-in for the rich-text library's image span (com.oneday.text, not served): draws its drawable bottom-aligned in the text.
package com.oneday.text.span;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class ImageSpan extends DynamicDrawableSpan {
    private final Drawable drawable;
    private Runnable reloadListener;

    public ImageSpan(Drawable drawable, String src, Runnable reloadListener) {
        this.drawable = drawable;
        this.reloadListener = reloadListener;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public void removeReloadListener() {
        reloadListener = null;
    }
}

/*
 * TextView whose typeface comes from FontProvider by FontType, set to SANS_REGULAR at
 * construction. The bold or italic style read from the attributes is captured once and reapplied
 * on every setFontType, so changing the font keeps the layout's textStyle.
 */
package com.xh.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

/**
 * TextView drawn in the platform font of its fontType (SANS_REGULAR until set); the textStyle
 * from the layout is kept.
 */
public class FontTextView extends AppCompatTextView {
    private final int textStyle;
    private FontType fontType;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is read after super has applied the attributes, and a null typeface counts as
        // NORMAL.
        textStyle = getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle();
        setFontType(FontType.SANS_REGULAR);
    }

    public FontType getFontType() {
        return fontType;
    }

    public void setFontType(FontType fontType) {
        this.fontType = fontType;
        setTypeface(FontProvider.getTypeface(fontType), textStyle);
    }
}

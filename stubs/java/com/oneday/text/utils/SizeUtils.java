// Stand-in for the rich-text library's size helper (com.oneday.text, not served).
package com.oneday.text.utils;

public class SizeUtils {
    /** Scales (width, height) by scale, then shrinks both evenly to fit the maxima that are positive. */
    public static int[] adaptationDimens(float width, float height, float scale, float maxWidth, float maxHeight) {
        float w = width * scale;
        float h = height * scale;
        if (maxWidth > 0 && w > maxWidth) {
            h = h * maxWidth / w;
            w = maxWidth;
        }
        if (maxHeight > 0 && h > maxHeight) {
            w = w * maxHeight / h;
            h = maxHeight;
        }
        return new int[]{Math.max(1, Math.round(w)), Math.max(1, Math.round(h))};
    }
}

/*
 * Debug drawing aid: it fills a rectangle light gray and then draws three horizontal guide lines
 * the rectangle's width long, starting at startX. The lines are red at upY, green at downY and
 * blue at baseY.
 */
package com.xh.questiontype.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class TextSpanUtils {

    public static void drawRange(Canvas canvas, Paint paint, RectF rectF, float startX, int upY, int downY, int baseY) {
        float width = rectF.width();
        // Overwrites the caller's paint color, leaving it blue on return.
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(rectF, paint);

        paint.setColor(Color.RED);
        canvas.drawLine(startX, upY, startX + width, upY, paint);

        paint.setColor(Color.GREEN);
        canvas.drawLine(startX, downY, startX + width, downY, paint);

        paint.setColor(Color.BLUE);
        canvas.drawLine(startX, baseY, startX + width, baseY, paint);
    }
}

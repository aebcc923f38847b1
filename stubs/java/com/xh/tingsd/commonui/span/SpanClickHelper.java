// Stand-in for SpanClickHelper of the maker's common UI library (not served): taps on clickable spans of a TextView (ClickableSpan or the app's SpanOnClickListener).
package com.xh.tingsd.commonui.span;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.xh.common.span.SpanOnClickListener;

public class SpanClickHelper {

    /** True when the touch lands on a clickable span; the span's click runs on ACTION_UP. */
    public static boolean onTouchEvent(TextView widget, MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) return false;
        CharSequence text = widget.getText();
        Layout layout = widget.getLayout();
        if (!(text instanceof Spanned) || layout == null) return false;
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return false;
        int offset = layout.getOffsetForHorizontal(line, x);
        Spanned spanned = (Spanned) text;
        ClickableSpan[] links = spanned.getSpans(offset, offset, ClickableSpan.class);
        if (links.length > 0) {
            if (action == MotionEvent.ACTION_UP) links[0].onClick(widget);
            return true;
        }
        SpanOnClickListener[] spans = spanned.getSpans(offset, offset, SpanOnClickListener.class);
        if (spans.length > 0) {
            if (action == MotionEvent.ACTION_UP) spans[0].onClick(widget);
            return true;
        }
        return false;
    }
}

/*
 * Text view whose touches always go through SpanClickTouchListener. That wrapper offers each event
 * to SpanClickHelper first and passes it on to a caller-supplied listener only when the helper
 * does not consume it. All constructors chain to the three-argument one, which installs a wrapper
 * with no inner listener. Because setOnTouchListener is overridden, the wrapper stays in place
 * whenever a listener is set later.
 */
package com.xh.common.span;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.tingsd.commonui.span.SpanClickHelper;

public class SpanTextView extends androidx.appcompat.widget.AppCompatTextView {
    public SpanTextView(Context context) {
        this(context, null);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(55200);
        initView();
        AppMethodBeat.o(55200);
    }

    private void initView() {
        AppMethodBeat.i(55201);
        // Goes through the overridden setter, so span clicks work even when no listener is ever
        // set.
        setOnTouchListener(null);
        AppMethodBeat.o(55201);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        AppMethodBeat.i(55202);
        // Even a null l gets wrapped, so clearing the listener never turns off span click
        // handling.
        super.setOnTouchListener(new SpanClickTouchListener(l));
        AppMethodBeat.o(55202);
    }

    public static class SpanClickTouchListener implements View.OnTouchListener {

        private OnTouchListener other;

        public SpanClickTouchListener() {
            this(null);
        }

        public SpanClickTouchListener(OnTouchListener listener) {
            this.other = listener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppMethodBeat.i(67200);
            if (v instanceof TextView){
                if (SpanClickHelper.onTouchEvent((TextView) v ,event)){
                    // The early return closes the trace bracket itself, keeping i and o paired.
                    AppMethodBeat.o(67200);
                    return true;
                }
            }
            // With no inner listener this returns false, so the view's own touch handling still
            // gets the event.
            boolean flag = other != null && other.onTouch(v, event);
            AppMethodBeat.o(67200);
            return flag;
        }
    }
}

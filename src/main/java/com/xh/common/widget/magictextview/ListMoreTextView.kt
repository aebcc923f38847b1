/*
 * Text view that, once setHasMoreText(true) has been called, shortens text longer than four lines
 * during measurement. It keeps the fourth line only as far as an ellipsis and a clickable "全文"
 * still fit, swaps in the shortened text, notifies onCollapseChanged and measures again. The full
 * text is not kept afterwards. The "全文" span only receives taps once setMovementMethodDefault has
 * installed LinkMovementMethod.
 */
package com.xh.common.widget.magictextview

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.xh.common.widget.magictextview.span.MyClickSpan

/**
 * 超过 [COLLAPSE_LINES] 行时折叠，末尾追加可点击的“全文”
 */
class ListMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        private const val COLLAPSE_LINES = 4
        private const val ELLIPSIS = "…"
        private const val MORE_TEXT = "全文"
    }

    private var hasMoreText = false
    /**
     * True while the text is being swapped, so any nested onMeasure returns early instead of
     * cutting again.
     */
    private var collapsing = false
    private var onCollapseChanged: (() -> Unit)? = null
    /**
     * Captured when the span is built, so it must be set before the text collapses.
     */
    private var onAllSpanClickListener: MyClickSpan.OnAllSpanClickListener? = null

    /**
     * true 时超出行数折叠
     */
    fun setHasMoreText(hasMore: Boolean) {
        hasMoreText = hasMore
    }

    fun setOnCollapseChangedListener(listener: () -> Unit) {
        onCollapseChanged = listener
    }

    fun setOnAllSpanClickListener(listener: MyClickSpan.OnAllSpanClickListener) {
        onAllSpanClickListener = listener
    }

    fun setMovementMethodDefault() {
        movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val layout = layout ?: return
        if (!hasMoreText || collapsing || layout.lineCount <= COLLAPSE_LINES) return
        // Index 3 is the fourth line.
        val lastStart = layout.getLineStart(COLLAPSE_LINES - 1)
        val available = layout.width - paint.measureText(ELLIPSIS + MORE_TEXT)
        var end = layout.getLineEnd(COLLAPSE_LINES - 1)
        // Trailing newlines go first, then characters, until the rest of the fourth line plus the
        // suffix fits the layout width.
        while (end > lastStart && (text[end - 1] == '\n' || paint.measureText(text, lastStart, end) > available)) {
            end--
        }
        val more = SpannableString(MORE_TEXT).apply {
            setSpan(MyClickSpan(onAllSpanClickListener), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        collapsing = true
        // The kept text retains its spans; the ellipsis and the clickable "全文" span are appended
        // after it.
        text = SpannableStringBuilder(text.subSequence(0, end)).append(ELLIPSIS).append(more)
        collapsing = false
        onCollapseChanged?.invoke()
        // Measures again so the view's size matches the shortened text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}

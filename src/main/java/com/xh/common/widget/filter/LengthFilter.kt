/*
 * Input filter that caps text at max UTF-16 chars: over-long input is cut to fit, and
 * onOverLength, if set, receives max.
 */
package com.xh.common.widget.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * 限制最大字数，超出时截断并回调最大字数
 */
class LengthFilter(private val max: Int, private val onOverLength: ((max: Int) -> Unit)? = null) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Room left once the replaced range is removed: with max 10, dest length 8 and 2 chars
        // being replaced, keep is 4.
        val keep = max - (dest.length - (dend - dstart))
        if (keep >= end - start) return null
        onOverLength?.invoke(max)
        if (keep <= 0) return ""
        var last = start + keep
        // 不拆开代理对
        if (Character.isHighSurrogate(source[last - 1])) {
            // Cutting after a high surrogate would split a pair, so the cut moves back one char.
            // If nothing then remains, the input is dropped.
            last--
            if (last == start) return ""
        }
        return source.subSequence(start, last)
    }
}

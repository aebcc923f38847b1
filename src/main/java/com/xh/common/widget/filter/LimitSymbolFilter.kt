/*
 * Input filter that rejects a whole edit when it would raise the count of symbol in the text above
 * maxCount, then calls onOverLimit with both values. Edits that add no symbol always pass.
 */
package com.xh.common.widget.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * 限制某个符号在文本中出现的最多次数，超出时拒绝本次输入并回调（符号，最多次数）
 */
class LimitSymbolFilter private constructor(
    private val symbol: String,
    private val maxCount: Int,
    private val onOverLimit: (symbol: String, maxCount: Int) -> Unit
) : InputFilter {

    companion object {
        @JvmStatic
        fun limit(symbol: String, maxCount: Int, onOverLimit: (symbol: String, maxCount: Int) -> Unit): InputFilter =
            LimitSymbolFilter(symbol, maxCount, onOverLimit)

        private fun count(text: CharSequence, symbol: String): Int {
            if (symbol.isEmpty()) return 0
            var count = 0
            // Counts non-overlapping matches: "aa" in "aaa" counts once, and an empty symbol
            // counts 0.
            var index = text.indexOf(symbol)
            while (index >= 0) {
                count++
                index = text.indexOf(symbol, index + symbol.length)
            }
            return count
        }
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val input = source.subSequence(start, end)
        val added = count(input, symbol)
        if (added == 0) return null
        // Counts only matches lying fully before or fully after the replaced range, since the
        // replaced text goes away.
        val remain = count(dest.subSequence(0, dstart), symbol) + count(dest.subSequence(dend, dest.length), symbol)
        // Example: with maxCount 2 and one existing "@", pasting "@@" gives 3, so the whole paste
        // is refused.
        if (remain + added <= maxCount) return null
        onOverLimit(symbol, maxCount)
        return ""
    }
}

/*
 * Input filter that drops code points treated as emoji: any supplementary code point, any
 * OTHER_SYMBOL character, the variation selectors U+FE00 to U+FE0F and the zero-width joiner.
 */
package com.xh.common.widget.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * 过滤表情符号（代理对及其他符号类字符），过滤掉时回调
 */
class EmojiFilter private constructor(private val onEmoji: () -> Unit) : InputFilter {

    companion object {
        @JvmStatic
        fun create(onEmoji: () -> Unit): InputFilter = EmojiFilter(onEmoji)

        private fun isEmoji(codePoint: Int): Boolean =
            Character.isSupplementaryCodePoint(codePoint) ||
                    Character.getType(codePoint) == Character.OTHER_SYMBOL.toInt() ||
                    codePoint in 0xFE00..0xFE0F || codePoint == 0x200D
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val input = source.subSequence(start, end).toString()
        // Null keeps the input untouched. Otherwise onEmoji fires once per edit and the rest comes
        // back as a plain String, so "a😀b" becomes "ab" and source spans are dropped.
        if (input.codePoints().noneMatch { isEmoji(it) }) return null
        onEmoji()
        val result = StringBuilder()
        input.codePoints().filter { !isEmoji(it) }.forEach { result.appendCodePoint(it) }
        return result.toString()
    }
}

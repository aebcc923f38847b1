/*
 * Builds SpannableStringBuilder text in which the first occurrence of one or more substrings gets
 * a foreground color, an absolute text size, or both. Every overload finds its range with indexOf
 * on the plain string and sets the span as SPAN_INCLUSIVE_EXCLUSIVE, so text later inserted at the
 * start of the range takes the style but text appended at its end does not. The overloads that
 * take several substrings check contains first and catch exceptions, returning whatever spans were
 * already set; the single-substring overloads have no such guard.
 */
package com.xh.common.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

/**
 * 文本改颜色工具类
 */
object SpannableStringBuilderUtil {

    /**
     * subSpan must occur in span: when it doesn't, indexOf gives -1 and setSpan rejects the
     * negative start. Only the first match is styled, so for span "a-b-a" and subSpan "a" just the
     * range 0 to 1 is colored.
     */
    fun create(subSpan: String, span: String, foregroundColorSpan: ForegroundColorSpan?): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(span)
        spannableStringBuilder.setSpan(foregroundColorSpan,
            span.indexOf(
                subSpan
            ), span.indexOf(subSpan) + subSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * Here subSpan is the whole text and the indices are used directly, so they must satisfy 0 <=
     * startIndex <= endIndex <= subSpan.length.
     */
    fun create(subSpan: String, startIndex: Int, endIndex: Int, foregroundColorSpan: ForegroundColorSpan?): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(subSpan)
        spannableStringBuilder.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * Wraps the color int in a new ForegroundColorSpan and delegates to the overload above.
     */
    fun create(subSpan: String, span: String, color: Int): SpannableStringBuilder {
        return create(subSpan, span, ForegroundColorSpan(color))
    }

    /**
     * Offsets come from span but the style lands on the given builder, so its text must line up
     * with span at those offsets; returning that same builder lets callers chain calls to style
     * several pieces.
     */
    fun create(subSpan: String, span: String, foregroundColorSpan: ForegroundColorSpan?, spannableStringBuilder: SpannableStringBuilder): SpannableStringBuilder {
        spannableStringBuilder.setSpan(foregroundColorSpan, span.indexOf(
            subSpan
        ), span.indexOf(subSpan) + subSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * Same lookup and precondition as the color overload, with a size span instead.
     */
    fun create(subSpan: String, span: String, absoluteSizeSpan: AbsoluteSizeSpan?): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(span)
        spannableStringBuilder.setSpan(absoluteSizeSpan, span.indexOf(
            subSpan
        ), span.indexOf(subSpan) + subSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    //将span中出现的subSpans文本改成指定字号
    fun create(subSpans: Array<String>, span:String, textSizeToChange: Int):CharSequence{
        // AbsoluteSizeSpan is built with dip set to true, so textSizeToChange is read as dp rather
        // than pixels.
        val spannableStringBuilder = SpannableStringBuilder(span)
        try {
            subSpans.forEach {
                // The contains check keeps indexOf from yielding -1; an empty entry passes it and
                // becomes a zero-length span at offset 0.
                if (span.contains(it)){
                    // A new span object is made for each match because setting the same object
                    // again only moves it to the new range.
                    spannableStringBuilder.setSpan(
                        AbsoluteSizeSpan(textSizeToChange,true),
                        span.indexOf(it),
                        span.indexOf(it) + it.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }catch (e:Exception){
            // The exception is only printed; the returned text keeps the spans set before the
            // failure.
            e.printStackTrace()
        }

        return spannableStringBuilder
    }

    //将span中出现的subSpans文本改成指定字号和颜色
    fun create(subSpans:List<String>, span:String, textSizeToChange:Int, textColor:Int):CharSequence{
        val spannableStringBuilder = SpannableStringBuilder(span)
        try {
            subSpans.forEach {
                if (span.contains(it)){
                    spannableStringBuilder.setSpan(
                        AbsoluteSizeSpan(textSizeToChange,true),
                        span.indexOf(it),
                        span.indexOf(it) + it.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // Color and size need two separate span objects over the same range, since one
                    // span object can't carry both styles.
                    spannableStringBuilder.setSpan(
                        ForegroundColorSpan(textColor),
                        span.indexOf(it),
                        span.indexOf(it) + it.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        return spannableStringBuilder
    }

    //将span中出现的subSpans文本改成指定颜色

    fun create(subSpans:List<String>, span:String,  textColor:Int):SpannableStringBuilder{
        // Same flow as the size-only overload, but the return type stays SpannableStringBuilder so
        // callers can keep editing it.
        val spannableStringBuilder = SpannableStringBuilder(span)
        try {
            subSpans.forEach {
                if (span.contains(it)){
                    spannableStringBuilder.setSpan(
                        ForegroundColorSpan(textColor),
                        span.indexOf(it),
                        span.indexOf(it) + it.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        return spannableStringBuilder
    }

}

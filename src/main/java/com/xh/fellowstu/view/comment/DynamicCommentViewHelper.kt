/*
 * Builds the styled text of a comment in a SpannableStringBuilder and, by default, binds it to a
 * TextView. handleCommentWord adds a reply prefix with the target user's name in color. It then
 * hands the same builder to handleContentWord, which may add a standard-comment icon through
 * appendStandardIcon, or the standard name, before the comment words. The icon is an image span
 * over a single placeholder character, with its bitmap loaded by SpanGlideHelper.
 */
package com.xh.fellowstu.view.comment

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.oneday.text.drawable.AsyncBitmapDrawable
import com.oneday.text.span.ImageSpan
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.ext.dp2px
import com.xh.common.helper.SpanGlideHelper
import com.xh.common.networkapi.response.StandardCommentDto
import com.xh.common.utils.ResourceUtils
import com.xh.fellowstu.R

object DynamicCommentViewHelper {

    /**
     * This is 24dp in pixels, and the icon is square because the height reuses the width.
     */
    private val STANDARD_COMMENT_ICON_WIDTH = 24f.dp2px()
    private val STANDARD_COMMENT_ICON_HEIGHT = STANDARD_COMMENT_ICON_WIDTH


    fun handleCommentWord(textView: TextView,data: CommentBean?,standardCommentDto: StandardCommentDto?){
        val builder = SpannableStringBuilder()
        // commentStatus 为 2 表示回复某人
        if((data != null) && (data.commentStatus == 2)) {
            builder.append("回复 ")
            val start = builder.length
            val toUserName = data.toUserName
            builder.append(toUserName)
            // end is measured from start, so the color span covers exactly the user name and not
            // the trailing "：".
            val end = start + toUserName.length
            builder.setSpan(ForegroundColorSpan(ResourceUtils.getColor(textView.context, R.color.brush_color_2F7CBC)),start,end,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.append("：")
        }
        val temp = data?.content?.words.orEmpty()
        handleContentWord(
            content = temp,
            standardCommentDto = standardCommentDto,
            textView = textView,
            spannableStringBuilder = builder
        )
    }

    /**
     * 处理跟帖内容
     * 但前跟帖加上标签
     *
     */
    fun handleContentWord(
        content: String?,
        standardCommentDto: StandardCommentDto?,
        textView: TextView,
        spannableStringBuilder: SpannableStringBuilder = SpannableStringBuilder(),
        autoBind: Boolean = true
    ): SpannableStringBuilder {
        val temp = content ?: ""
        standardCommentDto?.apply {
            val iconUrl = standardImg ?: ""
            if (!iconUrl.isBlank()) {
                appendStandardIcon(
                    textView = textView,
                    src = iconUrl,
                    ssb = spannableStringBuilder
                )
                spannableStringBuilder.append(" ")
            }
            // The standard name is appended as text only when the comment has no words of its own.
            if(temp.isEmpty()){
                spannableStringBuilder.append(standardName)
            }
        }

        spannableStringBuilder.append(temp)
        if(autoBind){
            textView.text = spannableStringBuilder
            // An empty builder hides the view, so a comment with no reply prefix, icon or text
            // takes no space.
            textView.visibility = if (spannableStringBuilder.isEmpty()) View.GONE else View.VISIBLE
        }
        return spannableStringBuilder
    }

    /**
     * 加载标准跟帖图标
     *
     */
    fun appendStandardIcon(
        textView: TextView,
        src: String,
        ssb: SpannableStringBuilder,
        width: Int = STANDARD_COMMENT_ICON_WIDTH,
        height: Int = STANDARD_COMMENT_ICON_HEIGHT
    ) {
        //标准图标
        val drawable = AsyncBitmapDrawable(src, width, height)
        // View implements Drawable.Callback, so when the drawable calls invalidateSelf the
        // TextView is asked to redraw it.
        drawable.callback = textView
        val span = ImageSpan(drawable, src, null)

        //加载图片
        SpanGlideHelper.load(src, span,drawable,width.toFloat(),height.toFloat())
        val start = ssb.length
        // U+FFFC is the object replacement character, and the image span covers just this one
        // character so the drawable renders in its place.
        ssb.append("\uFFFC")

        ssb.setSpan(
            span,
            start,
            ssb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

}

/*
 * Renders the replies in a comment's discussDtoList as styled text rows inside comment_list, and
 * adds a total-count label when discussCount is above 2. For each reply, updateCommentList builds
 * a SpannableStringBuilder piece by piece: a colored user name, then a colored target name when
 * commentStatus is 2, a separator, a standard-comment icon or name matched by findStandard, the
 * reply words, and finally a picture marker whose click opens a preview of the first image.
 * createCommentView then styles the SpanTextView and appends it to the list. Each call rebuilds
 * the rows from scratch.
 */
package com.xh.fellowstu.dynamic.ui.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.base.BaseFrameLayout
import com.xh.common.bean.User
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.networkapi.response.StandardCommentDto
import com.xh.common.span.CenterAlignImageSpan
import com.xh.common.span.SpanTextView
import com.xh.common.utils.ResourceUtils
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.view.comment.DynamicCommentViewHelper
import com.xh.xhcore.common.util.DensityUtil
import kotlinx.android.synthetic.main.layout_second_comment_view.view.*

class SecondCommentView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    BaseFrameLayout(context, attributeSet) {
    override fun layoutId(): Int = R.layout.layout_second_comment_view


    fun updateCommentList(
        commentBean: CommentBean?,
        allStandardComment: List<StandardCommentDto>
    ) {
        AppMethodBeat.i(1225)
        // Clearing first stops rows from stacking up when the same view is bound again.
        comment_list.removeAllViews()
        val discussDtoList = commentBean?.discussDtoList
        if (discussDtoList != null) {
            for (kk in discussDtoList) {
                // The text view is created before its text, so appendStandardIcon can receive it
                // along with the builder.
                val openWebContext = SpanTextView(context)
                val commentText = SpannableStringBuilder()

                val user: User = kk.user
                // Span bounds come from the builder length before and after each append; for a
                // name "Ann", the color covers [0, 3). INCLUSIVE_EXCLUSIVE keeps later appended
                // text out of the colored range.
                var spanStartLength: Int = commentText.length
                commentText.append(user.userName)
                val spanEndLength: Int = commentText.length
                commentText.setSpan(
                    ForegroundColorSpan(
                        ResourceUtils.getColor(
                            context,
                            R.color.brush_color_2F7CBC
                        )
                    ), spanStartLength, spanEndLength,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Only status 2 adds the target name; a null status or any other value shows the
                // author alone. The fixed label before the target stays uncolored because
                // spanStartLength is reset after it is appended.
                if (kk.commentStatus != null && kk.commentStatus == 2) {
                    commentText.append("回复")
                    spanStartLength = commentText.length
                    commentText.append(kk.toUserName)
                    commentText.setSpan(
                        ForegroundColorSpan(
                            ResourceUtils.getColor(
                                context,
                                R.color.brush_color_2F7CBC
                            )
                        ), spanStartLength,
                        commentText.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                commentText.append("：")
                var wordsContext = kk.content.words
                // A null words value becomes empty, so the standard-name fallback check and the
                // append below work for it.
                if (wordsContext == null) {
                    wordsContext = ""
                }
                val standardBeanDto = findStandard(kk, allStandardComment)
                if (standardBeanDto != null) {
                    val standardImg = standardBeanDto.standardImg ?: ""
                    // A blank image URL skips both the icon and its trailing space.
                    if (standardImg.isNotBlank()) {
                        DynamicCommentViewHelper.appendStandardIcon(openWebContext, standardImg, commentText)
                        commentText.append(" ")
                    }
                    // Without words, the standard comment's name stands in as the text
                    if (wordsContext.isEmpty()) {
                        // For example, a standard named "X" with empty words gives "name：X"; when
                        // words are present, the name is left out.
                        commentText.append(standardBeanDto.standardName)
                    }
                }
                commentText.append(wordsContext)
                // Only the first image is linked; any further images get no marker.
                if (kk.content.imgList.size > 0) {
                    val picUrl = kk.content.imgList[0].img
                    val imageSpan = CenterAlignImageSpan(context, R.mipmap.img_pic_blue)
                    imageSpan.setOnClickListener {
                        AppMethodBeat.i(1242)
                        // picUrl is captured for each reply, so each marker previews its own
                        // image.
                        AppRouter.nextPhotoPreview(picUrl, context)
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        AppMethodBeat.o(1242)
                    }
                    val imageStart = commentText.length
                    // U+FFFC is the single character the image span covers; EXCLUSIVE_EXCLUSIVE
                    // keeps any later text from joining the span.
                    commentText.append("\ufffc")
                    commentText.setSpan(
                        imageSpan,
                        imageStart,
                        commentText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                createCommentView(openWebContext, commentText)
            }
        }
        var showCount = false
        // The label uses discussCount, not the number of rows drawn. A null bean or count counts
        // as 0, so it stays hidden; a count of 2 hides it and a count of 3 shows it.
        if ((commentBean?.discussCount ?: 0) > 2) {
            showCount = true
        }
        rootView.ft_reply_number.visibility = if (showCount) View.VISIBLE else View.GONE
        if (showCount) {
            rootView.ft_reply_number.text = "共" + commentBean?.discussCount + "条回复 >"
        }
        AppMethodBeat.o(1225)
    }

    private fun createCommentView(
        commentContext: SpanTextView,
        commentText: SpannableStringBuilder
    ) {
        AppMethodBeat.i(1229)
        commentContext.text = commentText
        val layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        // Margins are converted from 12dp to pixels, so the spacing scales with screen density.
        layoutParams.topMargin = DensityUtil.dp2px(12F)
        layoutParams.rightMargin = DensityUtil.dp2px(12F)
        commentContext.layoutParams = layoutParams
        commentContext.gravity = Gravity.CENTER_VERTICAL
        commentContext.setTextSize(18F)
        commentContext.setTextColor(
            ResourceUtils.getColor(
                context,
                R.color.color_alpha_20_000000
            )
        )
        comment_list.addView(commentContext, layoutParams)
        AppMethodBeat.o(1229)
    }

    // Returns null when data is null or has no standardId. Otherwise it returns the first entry in
    // allStandardComment whose standardId matches, so the first match wins among duplicates, and
    // it returns null when nothing matches. Each early return closes the trace marker with the
    // same id before exiting.
    private fun findStandard(
        data: CommentBean?,
        allStandardComment: List<StandardCommentDto>
    ): StandardCommentDto? {
        AppMethodBeat.i(1233)
        if (data == null) {
            AppMethodBeat.o(1233)
            return null
        }
        val standardId = data.content?.standardId ?: run {
            AppMethodBeat.o(1233)
            return null
        }
        val first =
            allStandardComment.firstOrNull { standardDto -> standardId == standardDto.standardId }
        AppMethodBeat.o(1233)
        return first
    }
}

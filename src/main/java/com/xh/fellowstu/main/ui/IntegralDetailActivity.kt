/*
 * Shows the review result of one submission, chosen by the "id" intent extra. initView hides the
 * content root, sets up the rule-link text, shows progress and posts a delayed request to
 * IntegralDetailPresenter. update, the IntegralDetailView callback, reveals the root and fills it
 * from the response's examineInfoDto. It resets the views to a passed layout, then sends status 2
 * through updateExamineFail and every other status through showDynamicContent. The handler is
 * shared with onDestroy so a pending request is dropped once the screen is destroyed.
 */
package com.xh.fellowstu.main.ui

import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.xh.android.base.BaseActivity
import com.xh.android.view.FontTextView
import com.xh.common.ext.splitExamineFailReason
import com.xh.common.helper.CommentConfigHelper
import com.xh.common.networkapi.response.ExamineInfoDto
import com.xh.common.networkapi.response.IntegralDetailResponse
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.main.presenter.IntegralDetailPresenter
import com.xh.fellowstu.view.comment.DynamicCommentViewHelper

import java.text.SimpleDateFormat

class IntegralDetailActivity : BaseActivity<IntegralDetailView, IntegralDetailPresenter>(), IntegralDetailView {

    /**
     * Used only to format examine_time in update.
     */
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val handler = Handler()
    override fun initPresenter(): IntegralDetailPresenter {
        return IntegralDetailPresenter()
    }

    override fun initView() {
        super.initView()
        setTitle("审核详情")
        // Kept hidden until update runs, so the empty layout is not shown while the request is in
        // flight.
        findViewById<LinearLayout>(R.id.root_layout).visibility = View.GONE
        // getStringExtra may return null, and that value is passed to request unchanged.
        val id = intent.getStringExtra("id")
        val ssb = SpannableString("请自觉遵守 社区规范");
        val clickSpan = ClickSpan()
        // The span covers the last four characters: the text is 10 characters long, so it runs
        // from index 6 to 10, which is the words after the space.
        ssb.setSpan(clickSpan, ssb.length - 4, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.weiguiText).text = ssb
        // Without LinkMovementMethod the TextView does not send touches to the ClickableSpan, so
        // the link would not respond.
        findViewById<TextView>(R.id.weiguiText).movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight stops the span from drawing a colored background while it is
        // pressed.
        findViewById<TextView>(R.id.weiguiText).highlightColor = Color.TRANSPARENT
        showProgress()
        // The request runs 500 ms after the progress indicator is shown; onDestroy removes it if
        // the screen closes first.
        handler.postDelayed(
                {
                    (presenter as IntegralDetailPresenter).request(id)
                }, 500
        )
    }

    override fun update(data: IntegralDetailResponse) {
        // The root becomes visible before the null check, so a response without examineInfoDto
        // shows the layout with its default contents.
        findViewById<LinearLayout>(R.id.root_layout).visibility = View.VISIBLE
        val examineInfoDto = data.examineInfoDto ?: return
        findViewById<ImageView>(R.id.is_tongguo_icon).setImageResource(R.mipmap.ic_106_yitongguo);
        // Any exception from formatting the update time is dropped, and examine_time keeps its
        // previous text.
        runCatching {
            findViewById<FontTextView>(R.id.examine_time).text = simpleDateFormat.format(examineInfoDto.examineUpdateTime)
        }
        findViewById<FontTextView>(R.id.examine_label).text = examineInfoDto.titleInfoShow()
        // These lines reset every view that the branches below change, so each update starts from
        // the same passed layout.
        findViewById<RelativeLayout>(R.id.weigui_layout).visibility = View.GONE
        findViewById<FontTextView>(R.id.examine_label_content).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.examine_label_image).visibility = View.VISIBLE
        findViewById<FontTextView>(R.id.examine_info).visibility = View.GONE
        // Only status 2 counts as a failure; any other value, including unknown ones, is shown as
        // passed.
        when (examineInfoDto.examineStatus) {
            // 2: 审核未通过
            2 -> {
                findViewById<FontTextView>(R.id.examine_result).visibility = View.VISIBLE
                findViewById<FontTextView>(R.id.examine_result).text = "审核结果: 审核未通过"
                updateExamineFail(examineInfoDto)
            }
            else -> {
                findViewById<FontTextView>(R.id.examine_result).visibility = View.VISIBLE
                findViewById<FontTextView>(R.id.examine_result).text = "审核结果: 审核通过"
                showDynamicContent(examineInfoDto)
            }
        }
    }

    /**
     * Renders the submission's text and first image. A null contentDto passes null words and
     * standardId on, and the image is then hidden.
     */
    private fun showDynamicContent(examineInfoDto: ExamineInfoDto) {
        val words = examineInfoDto.contentDto?.words
        val standardId = examineInfoDto.contentDto?.standardId
        val standardCommentDto = CommentConfigHelper.getStandardCommentDto(standardId)
        DynamicCommentViewHelper.handleContentWord(
                words, standardCommentDto, findViewById<FontTextView>(R.id.examine_label_content)
        )
        val imgList = examineInfoDto.contentDto?.imgList
        // True only when the list is non-null and has at least one entry, because a null list
        // makes the left side null.
        if (imgList?.isNullOrEmpty() == false) {
            findViewById<ImageView>(R.id.examine_label_image).visibility = View.VISIBLE
            val img = imgList[0].img
            runCatching {
                // A Glide failure is swallowed, so the image view stays visible but keeps its
                // previous content.
                Glide.with(context).load(img).into(findViewById<ImageView>(R.id.examine_label_image))
            }
        } else {
            findViewById<ImageView>(R.id.examine_label_image).visibility = View.GONE
        }
    }


    /**
     * Refines the failure display from the split failure reason. With no segments it falls back to
     * the normal content. A first segment equal to the rule marker hides the content and shows the
     * rule notice. Otherwise the first segment becomes the result text and the second, if present,
     * the info line.
     */
    private fun updateExamineFail(examineInfoDto: ExamineInfoDto) {
        val examineFailReason = examineInfoDto.examineFailReason
        // Replaces the passed icon that update set just before.
        findViewById<ImageView>(R.id.is_tongguo_icon).setImageResource(R.mipmap.ic_106_weitongguo);
        var splitExamineFailReason = examineFailReason.splitExamineFailReason()
        if (splitExamineFailReason.isNullOrEmpty()) {
            findViewById<FontTextView>(R.id.examine_info).visibility = View.GONE
            showDynamicContent(examineInfoDto)
        } else if (splitExamineFailReason[0] == "违规内容") {
            //违规内容
            findViewById<FontTextView>(R.id.examine_label_content).visibility = View.GONE
            findViewById<ImageView>(R.id.examine_label_image).visibility = View.GONE
            // Detail text is shown only for exactly two segments; with three or more it stays
            // hidden.
            if (splitExamineFailReason?.size == 2) {
                findViewById<FontTextView>(R.id.examine_info).visibility = View.VISIBLE
                findViewById<FontTextView>(R.id.examine_info).text = splitExamineFailReason[1]
            } else {
                findViewById<FontTextView>(R.id.examine_info).visibility = View.GONE
            }
            findViewById<RelativeLayout>(R.id.weigui_layout).visibility = View.VISIBLE
            findViewById<FontTextView>(R.id.examine_result).text = "审核结果: 违规内容"
        } else {
            showDynamicContent(examineInfoDto)
            // Here any size other than 1 shows segment [1]. For example ["A", "B"] gives result
            // text "审核结果: A" and info "B"; segments after the second are ignored.
            if (splitExamineFailReason?.size == 1) {
                findViewById<FontTextView>(R.id.examine_result).text = "审核结果: ${splitExamineFailReason[0]}"
                findViewById<FontTextView>(R.id.examine_info).visibility = View.GONE
            } else {
                findViewById<FontTextView>(R.id.examine_result).text = "审核结果: ${splitExamineFailReason[0]}"
                findViewById<FontTextView>(R.id.examine_info).text = splitExamineFailReason[1]
                findViewById<FontTextView>(R.id.examine_info).visibility = View.VISIBLE
            }
        }
    }


    /**
     * Link span for the rule text; it opens the rules page through AppRouter with the clicked
     * view's context.
     */
    class ClickSpan : ClickableSpan() {

        override fun onClick(widget: View) {
            //查看详情
            AppRouter.nextCommunityNorms(widget.context)
        }

        override fun updateDrawState(ds: TextPaint) {
            // The base call applies the default link style first, and then the color and underline
            // are overridden.
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#2F7CBC")
            ds.isUnderlineText = false
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_examine_detail
    }

    override fun onDestroy() {
        // Drops the delayed request before teardown so the presenter is not called on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}

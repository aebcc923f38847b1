/*
 * Shows the posting rules screen: a fixed notice followed by a tappable 《社区规范》 link that opens the
 * community norms page through AppRouter. initView sets the title and then builds the text in
 * handleInfo. The link only receives taps because LinkMovementMethod is set on the text view.
 */
package com.xh.fellowstu.theme.view

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.xh.android.base.BaseActivity
import com.xh.android.base.BaseView
import com.xh.android.base.DefaultPresenter
import com.xh.android.view.FontAdjustTextView
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R

class PostNormsActivity : BaseActivity<BaseView, DefaultPresenter<BaseView>>() {

    override fun initPresenter(): DefaultPresenter<BaseView> {
        return DefaultPresenter()
    }

    override fun initView() {
        super.initView()
        setTitle("内容规范")
        handleInfo()
    }

    private fun handleInfo() {
        var info = "为了打造一个友善平等、积极向上的社区。请同学们自觉发布符合社区规范的内容，不要在主题下发布与主题无关的内容。对于任何违规的内容平台将有权予以处理! 详见"
        val spanString = SpannableStringBuilder(info)
        val content = "《社区规范》"
        spanString.append(content)
        val clickSpan = ClickSpan()
        // The span covers exactly the appended title. It starts at info.length, where the appended
        // text begins, and ends content.length characters later.
        spanString?.setSpan(clickSpan, info.length, info.length + content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<FontAdjustTextView>(R.id.infoText).text = spanString
        findViewById<FontAdjustTextView>(R.id.infoText).movementMethod = LinkMovementMethod.getInstance()
        // A highlight colour of 0 is fully transparent, so no coloured box shows behind the link
        // when it is tapped.
        findViewById<FontAdjustTextView>(R.id.infoText).highlightColor = 0
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_post_norms
    }

     class ClickSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            AppRouter.nextCommunityNorms(widget.context)
        }
         override fun updateDrawState(ds: TextPaint) {
             super.updateDrawState(ds)
             // The link is drawn in a fixed blue with no underline, replacing the default link
             // look.
             ds.color = Color.parseColor("#2F7CBC")
             ds.isUnderlineText = false //无下划线
         }
    }
}

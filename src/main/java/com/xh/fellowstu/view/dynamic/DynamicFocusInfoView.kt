/*
 * A vertical card that inflates its layout and shows one DynamicBean: a nested user header, the
 * text, the first image, the praise, comment and collect counters, and an optional shield overlay.
 * Taps are sent to an assignable CallBack. bindData stores the bean, and refreshDynamic and the
 * more button read that stored bean later. Set onCallBack before bindData, because the header
 * receives its own copy of the callback at bind time.
 */
package com.xh.fellowstu.view.dynamic

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.xh.android.view.FontTextView
import com.xh.common.bean.User
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.ext.dp2px
import com.xh.common.ext.gone
import com.xh.common.ext.show
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.glide.CropTransformation
import com.xh.common.utils.DynamicUpdateAction
import com.xh.common.utils.DynamicUpdateCollect
import com.xh.common.utils.DynamicUpdatePraise
import com.xh.common.utils.DynamicUpdateSyncRefreshCall
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.helper.DynamicHandleActionHelper

//动态卡片控件
@SuppressLint("SetTextI18n")
class DynamicFocusInfoView
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), DynamicUpdateSyncRefreshCall {

    // Default handler: a user tap opens that person's page, and praise and collect are passed to
    // DynamicHandleActionHelper along with the loading object. onMore and onComment keep their
    // empty defaults.
    open class CallBackWarp(
        val context: Context, val loading: Any? = null
    ) : CallBack {
        override fun onUser(user: User) {
            // A null userId becomes 0, so it is skipped like an explicit 0 and no navigation
            // happens.
            val userId = user.userId ?: 0L
            if (userId != 0L) {
                AppRouter.nextPerson(userId, context)
            }
        }

        override fun onPraise(dynamicBean: DynamicBean, view: View) {
            DynamicHandleActionHelper.handlePraise(dynamicBean, loading)
        }

        override fun onCollect(dynamicBean: DynamicBean, view: View) {
            DynamicHandleActionHelper.handleCollect(dynamicBean, loading)
        }
    }

    // Every method has an empty body, so implementers override only what they need. It extends the
    // header's callback, so one object serves both the header and this card.
    interface CallBack : DynamicUserInfoView.CallBack {
        fun onPraise(dynamicBean: DynamicBean, view: View) {}

        /**
         * 暂时不使用
         */
        @Deprecated("暂时不使用")
        fun onComment(dynamicBean: DynamicBean, view: View) {}

        fun onCollect(dynamicBean: DynamicBean, view: View) {}

        fun onMore(dynamicBean: DynamicBean, view: View) {}
    }

    // Null until bindData runs. Until then, refreshDynamic and the more-button click do nothing.
    private var dynamicBean: DynamicBean? = null

    // Created on the first image load and reused for every later load by this view.
    private val glideTopCrop by lazy {
        CropTransformation.top(context)
    }

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_dynamic_focus_info, this)
        // The 24dp value is converted to pixels and applied to all four sides.
        val padding = 24f.dp2px()
        setPadding(padding, padding, padding, padding)
    }

    //是否屏蔽过滤
    data class Config(val handleFocus: Boolean = false, val handleShield: Boolean = true)

    // The default shows the shield overlay and leaves focus handling off.
    private var config = Config()

    var onCallBack: CallBack? = null
    // The header is bound with Config(false, handleFocus), so only the focus flag is passed
    // through. onCallBack is copied into it now, so reassigning onCallBack later reaches the
    // header only after the next bindData. The overlay shows only when both config.handleShield
    // and dynamicBean.isShield are true.
    fun bindData(
        dynamicBean: DynamicBean, config: Config = Config()
    ) {
        this.dynamicBean = dynamicBean
        this.config = config
        findViewById<DynamicUserInfoView>(R.id.duiv)?.run {
            bindData(dynamicBean, DynamicUserInfoView.Config(false, config.handleFocus))
            onCallBack = this@DynamicFocusInfoView.onCallBack
        }

        initContent(dynamicBean)
        updatePraiseCount(dynamicBean)
        updateCollectCount(dynamicBean)
        updateComment(dynamicBean)

        findViewById<View>(R.id.item_v_shield).show(
            this.config.handleShield && dynamicBean.isShield
        )

    }


    // Forwards straight to the header view, which owns the focus state.
    fun updateFocus(focus: Boolean, justChange: Boolean = false) {
        findViewById<DynamicUserInfoView>(R.id.duiv)?.run {
            updateFocus(focus, justChange)
        }
    }


    // The click reads dynamicBean when it fires, so it always acts on the most recently bound
    // item.
    fun initMoreBnt(show: Boolean) {
        findViewById<ImageView>(R.id.iv_more)?.show(show)
        findViewById<ImageView>(R.id.iv_more)?.shakeClickNoMsg { view ->
            dynamicBean?.also {
                onCallBack?.onMore(it, view)
            }
        }
    }


    private fun initContent(dynamicBean: DynamicBean) {
        val dynamic = dynamicBean
        val conent = dynamic.content
        // A null content or null words value becomes "", which hides the text view.
        val word = conent?.words ?: ""
        findViewById<FontTextView>(R.id.tv_dynamic_word)?.apply {
            if (word.isEmpty()) {
                gone()
            } else {
                show()
            }
            text = word
        }

        // Only the first image is used. With no images, an empty string is passed to loadPic.
        val url = dynamic.content?.imgList?.firstOrNull()?.img ?: ""
        findViewById<ImageView>(R.id.iv_dynamic_photo)?.let {
            url.loadPic(it)
        }

    }


    // Not called by bindData. It joins both counts into one line; for example, praiseCount 1000
    // and commentCount 5 give "999+ 点赞 · 5 评论".
    private fun initPraiseAndComment(dynamicBean: DynamicBean) {
        val maxNum = "999+"
        //处理点赞和评论的数量展示
        val like = dynamicBean.praiseCount?.let { if (it > 999) maxNum else "$it" }
            ?: "0"
        val comment = dynamicBean.commentCount?.let { if (it > 999) maxNum else "$it" } ?: "0"


        findViewById<FontTextView>(R.id.tv_dynamic_other_tip)?.text = "$like 点赞 · $comment 评论"

    }

    fun updatePraiseCount(dynamicBean: DynamicBean) {
        val maxNum = "999+"
        //处理点赞的数量展示
        val like = dynamicBean.praiseCount?.let { if (it > 999) maxNum else "$it" } ?: "0"
        findViewById<FontTextView>(R.id.dynamic_praise)?.text = like
        findViewById<ImageView>(R.id.dynamic_praise_status)?.isSelected =
            dynamicBean.praiseStatus == 1
        // The listener is re-registered on every call and captures the bean passed in, not the
        // stored field.
        findViewById<LinearLayout>(R.id.v_praise)?.shakeClickNoMsg {
            onCallBack?.onPraise(dynamicBean, it)
        }
    }

    fun updateComment(dynamicBean: DynamicBean) {
        val maxNum = "999+"
        // Uses the same capping as praise. The comment counter gets no click handler.
        val comment = dynamicBean.commentCount?.let { if (it > 999) maxNum else "$it" } ?: "0"
        findViewById<FontTextView>(R.id.comment_count)?.text = comment
    }

    fun updateCollectCount(dynamicBean: DynamicBean) {
        val maxNum = "999+"
        // favoriteCount is compared directly with no null fallback, unlike the praise and comment
        // counts.
        val collectNum = dynamicBean.favoriteCount
        findViewById<FontTextView>(R.id.collect_count)?.text =
            "${if (collectNum > 999) maxNum else "$collectNum"}"
        findViewById<ImageView>(R.id.collect_status)?.isSelected = dynamicBean.favorited
        findViewById<LinearLayout>(R.id.v_count)?.shakeClickNoMsg {
            onCallBack?.onCollect(dynamicBean, it)
        }
    }


    /**
     * 加载图片
     *
     */
    private fun String.loadPic(imageView: ImageView) {
        // Any exception thrown while building or starting the request is caught and dropped, so
        // the view keeps whatever it showed before.
        runCatching {
            Glide.with(imageView.context).load(this)
                // 添加占位符
                .placeholder(R.mipmap.ic_zhanwei_big)
                // 添加错误资源，例如加载失败
                .error(R.mipmap.ic_zhanwei_big)
                .transform(glideTopCrop)
                // 不在硬盘上缓存转换后的图像
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(object : RequestListener<Any?, GlideDrawable> {
                    override fun onResourceReady(
                        resource: GlideDrawable,
                        model: Any?,
                        target: Target<GlideDrawable>,
                        isFromMemoryCache: Boolean,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Clears the current drawable. Returning false then lets Glide place the
                        // loaded image into the target.
                        imageView.setImageResource(0)
                        return false
                    }

                    override fun onException(
                        e: Exception?,
                        model: Any?,
                        target: Target<GlideDrawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide show the error drawable.
                        return false
                    }
                }).into(imageView)
        }
    }

    // Only collect and praise actions redraw anything, and each redraws just its own counter from
    // whatever the stored bean now holds. Other actions, or no bound bean, change nothing.
    override fun refreshDynamic(action: DynamicUpdateAction) {
        when (action) {
            is DynamicUpdateCollect -> dynamicBean?.run {
                updateCollectCount(this)
            }

            is DynamicUpdatePraise -> dynamicBean?.run {
                updatePraiseCount(this)
            }
            else -> {}
        }
    }


}

/*
 * A FrameLayout that inflates the story item layout into itself and binds one DynamicBean to it
 * through setDynamicData. That call first sets up the story text block, then starts the cover
 * image load, then fills the avatar, name, counts, degree badge and shield overlay. A
 * DynamicItemView.Config passed on each call decides which parts are shown. Views are looked up by
 * id on every call, so the same view can be bound again with another bean. The top-crop
 * transformation is built once per view, on first use, and reused by later image loads.
 */
package com.xh.fellowstu.dynamic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.view.FontAdjustTextView
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.ext.gone
import com.xh.common.ext.show
import com.xh.common.glide.CropTransformation
import com.xh.common.helper.UserDegreeViewHelper
import com.xh.common.utils.NameUtils
import com.xh.common.utils.PicUtils
import com.xh.fellowstu.R

class DynamicStoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * inflate with this as root attaches the layout to this view and returns the root, so
     * contentView is this view itself.
     */
    val contentView: View

    private val glideTopCrop: CropTransformation by lazy {
        CropTransformation.top(context)
    }

    init {
        // Every i call here is paired with an o call on each way out of the method.
        AppMethodBeat.i(1017)
        // 获取视图对象
        contentView =
            LayoutInflater.from(context).inflate(R.layout.item_dynamic_story, this)
        AppMethodBeat.o(1017)
    }

    fun setDynamicData(dynamicBean: DynamicBean, config: DynamicItemView.Config) {
        AppMethodBeat.i(1034)
        handleStoryContent(dynamicBean, config)

        // The config is passed on explicitly, so handleContent's default Config is not used on
        // this path.
        handleContent(dynamicBean, config)
        //头像
        PicUtils.setImageAvatar(
            contentView.findViewById<ImageView>(R.id.ivProfilePhoto),
            dynamicBean.user
        )

        //名称
        contentView.findViewById<TextView>(com.xh.common.R.id.tv_user_name)
            .setText(
                if (dynamicBean.showFullName == true) {
                    dynamicBean.user.userName
                } else {
                    // showFullName is nullable, and a null value is treated like false, so the
                    // name is masked.
                    NameUtils.maskString(dynamicBean.user.userName)
                }
            )

        // Null counts count as 0, and only values above 999 are capped: 999 shows "999", 1000
        // shows "999+".
        val praiseCount = if ((dynamicBean.praiseCount ?: 0L) > 999) {
            "999+"
        } else {
            (dynamicBean.praiseCount ?: 0L).toString()
        }
        val comment = if ((dynamicBean.commentCount ?: 0L) > 999) {
            "999+"
        } else {
            (dynamicBean.commentCount ?: 0L).toString()
        }
        contentView.findViewById<TextView>(R.id.tv_praise_count).text = praiseCount
        contentView.findViewById<TextView>(R.id.tv_comment_count).text = comment

        // With the flag off, the badge's visibility is left as it was.
        if (config.handleUserDegree) {
            findViewById<ImageView>(R.id.iv_user_degree)?.apply {
                show()
                UserDegreeViewHelper.withDegreeSmallView(dynamicBean.user?.degree, this)
            }
        }

        // The shield overlay is visible only when the config allows it and the bean is shielded;
        // otherwise show(false) turns it off.
        val isShield = config.handleShield && dynamicBean.isShield
        findViewById<View>(R.id.item_v_shield).show(isShield)
        AppMethodBeat.o(1034)
    }

    private fun handleStoryContent(dynamicBean: DynamicBean, config: DynamicItemView.Config) {
        AppMethodBeat.i(1039)
        // The block is hidden first so text from an earlier bind does not stay when this bean does
        // not qualify.
        findViewById<LinearLayout>(R.id.llReleaseStoryContent)?.gone()
        if (!dynamicBean.isDynamicPass) {
            // An unpassed dynamic leaves early, and the story block stays hidden.
            AppMethodBeat.o(1039)
            return
        }
        // 如果需要显示故事内容并且故事状态为1则显示文字
        if (config.showStoryContent && dynamicBean.storyStatus == 1) {
            findViewById<LinearLayout>(R.id.llReleaseStoryContent)?.show()
            // If there is no story content the words are null, and the text view ends up with no
            // text.
            val storyWords = dynamicBean.storyContent?.words
            findViewById<FontAdjustTextView>(R.id.tvStoryContent)?.text = storyWords
        }
        AppMethodBeat.o(1039)
    }

    private fun handleContent(
        dynamicBean: DynamicBean,
        config: DynamicItemView.Config = DynamicItemView.Config()
    ) {
        AppMethodBeat.i(1041)
        //第一张图片
        var imgUrl = dynamicBean.content.imgList?.getOrNull(0)?.img
        //我的个人主页 并且 新动态提交了
        if (config.isMyPersonPage && dynamicBean.isRepeatExamineAudit) {
            //用第一张图
            imgUrl = dynamicBean.repeatContent?.imgList?.getOrNull(0)?.img
        }

        //加载动态图片
        runCatching {
            // Any exception thrown while building the request is swallowed, and imgUrl is passed
            // as-is even when null.
            Glide.with(context)
                .load(imgUrl)
                .error(R.mipmap.img_dynamic_placeholder)
                .placeholder(R.mipmap.img_dynamic_placeholder)
                .transform(glideTopCrop)
                .listener(
                    object : RequestListener<Any?, GlideDrawable> {
                        override fun onException(
                            e: java.lang.Exception?,
                            model: Any?,
                            target: Target<GlideDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide go on and put the error drawable into the
                            // target.
                            return false
                        }

                        override fun onResourceReady(
                            resource: GlideDrawable?,
                            model: Any?,
                            target: Target<GlideDrawable>?,
                            isFromMemoryCache: Boolean,
                            isFirstResource: Boolean
                        ): Boolean {
                            AppMethodBeat.i(1044)
                            // Clears the placeholder before Glide sets the loaded drawable, which
                            // it still does because the method returns false.
                            this@DynamicStoryItemView.findViewById<ImageView>(R.id.ivDynamic)
                                .setImageResource(0)
                            AppMethodBeat.o(1044)
                            return false
                        }
                    }
                ).into(findViewById<ImageView>(R.id.ivDynamic))
        }

        AppMethodBeat.o(1041)
    }

}

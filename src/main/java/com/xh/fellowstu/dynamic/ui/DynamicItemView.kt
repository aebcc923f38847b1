/*
 * Renders one list card for a study post (a DynamicBean) inside a FrameLayout: the review and
 * publish status overlay, cover image, text, author, counters and tags. setDynamicData is the
 * single entry point. It works through status blocks in a fixed order: review status, then the
 * violation or private cover, then deletion. Each block rewrites the same shared panel views
 * (llStatus, ivStatusIcon, tvStatusText and the blur), so a later block overrides an earlier one.
 * It then hands off to handleContent, handleStoryContent and updateTop, with Config choosing which
 * parts apply.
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

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.mmin18.widget.RealtimeBlurView
import com.xh.android.view.FontTextView
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.ext.gone
import com.xh.common.ext.longToast
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.ext.splitExamineFailReason
import com.xh.common.glide.CropTransformation
import com.xh.common.helper.UserDegreeViewHelper
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.utils.NameUtils
import com.xh.common.utils.PicUtils
import com.xh.common.utils.TimeUtils
import com.xh.fellowstu.R
import com.xh.fellowstu.constant.DynamicHelper

class DynamicItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflating with this as the root attaches the layout to the FrameLayout, and LayoutInflater
     * then returns that root. So contentView is this view itself, and contentView.findViewById and
     * findViewById search the same tree.
     */
    val contentView: View = LayoutInflater.from(context).inflate(R.layout.item_dynamic, this)

    /**
     * Lazy, so the top-crop transformation is built once per view, on the first image load, and
     * reused on every later bind.
     */
    private val glideTopCrop by lazy { CropTransformation.top(context) }

    /**
     * True only when the post's author id is present and non-zero and equals the id of the user
     * stored locally by MmkvUtils. A null user, a zero id or no stored user all give false.
     */
    private fun isCurrentUserDynamic(dynamicBean: DynamicBean): Boolean {
        val loginUserId = dynamicBean.user?.userId ?: 0L
        if (loginUserId != 0L) {
            val localUserInfo = MmkvUtils.getUserInfo()
            return localUserInfo != null && loginUserId == localUserInfo.userId
        }
        return false
    }

    /**
     * Resets the status panel, its background, the blur and the status text first, so state from
     * an earlier bind of this same view does not leak into this one. The blocks that follow only
     * ever turn these views on.
     */
    fun setDynamicData(dynamicBean: DynamicBean, config: Config = Config()) {
        findViewById<LinearLayout>(R.id.llStatus).gone()
        //是否需要应用高斯模糊
        findViewById<RealtimeBlurView>(R.id.view_examine_blur)?.gone()
        findViewById<LinearLayout>(R.id.llStatus).setBackgroundColor(
            ContextCompat.getColor(context, R.color.color_alpha_30_FFFFFF)
        )

        findViewById<FontTextView>(R.id.tvStatusText).gone()

        val iv_status = contentView.findViewById<ImageView>(R.id.iv_status)
        // The small corner icon's visibility is computed as statusVis and applied after the
        // branch. An example: with examineStatus 1 and publishStatus 0, the timing icon is shown,
        // and tapping it toasts the scheduled time.
        val statusVis = if (dynamicBean.examineStatus == 1) {
            if (dynamicBean.publishStatus == 0) {
                //定时发布
                iv_status.setImageResource(R.mipmap.ic_timing)
                shakeClickNoMsg(contentView.findViewById(R.id.iv_status)) {
                    longToast("定时发布：" + TimeUtils.timeToString(dynamicBean.timingPublishTime))
                }
                VISIBLE
            } else {
                // For a passed, published post, the lock icon is shown only to the author of a
                // private post; everyone else gets GONE.
                var vis = if (dynamicBean.isPrivateRelease && isCurrentUserDynamic(dynamicBean)) {
                    //私密
                    contentView.findViewById<ImageView>(R.id.iv_status)
                        .setImageResource(R.mipmap.ic_lock_self)
                    shakeClickNoMsg(contentView.findViewById(R.id.iv_status)) {
                        longToast("私密学迹")
                    }
                    VISIBLE
                } else {
                    GONE
                }
                // On the user's own page, a post whose edit is waiting for review shows the
                // under-review overlay. vis is then forced to GONE, so the corner icon is hidden
                // even if the lock case above had made it visible.
                if (config.isMyPersonPage && dynamicBean.isRepeatExamineAudit) {
                    //本人主页--修改中的学迹待审核状态
                    contentView.findViewById<ImageView>(R.id.iv_status)
                        .setImageResource(R.mipmap.ic_daishenhe)
                    shakeClickNoMsg(contentView.findViewById(R.id.iv_status)) {
                        longToast("学迹审核中")
                    }
                    contentView.findViewById<ImageView>(R.id.iv_status)
                        .setImageResource(R.mipmap.ic_daishenhe)
                    contentView.findViewById<LinearLayout>(R.id.llStatus).setBackgroundColor(
                        ContextCompat.getColor(contentView.context, R.color.color_alpha_30_FFFFFF)
                    )

                    contentView.findViewById<ImageView>(R.id.ivStatusIcon)
                        .setImageResource(R.mipmap.img_shenhezhong_64)
                    contentView.findViewById<LinearLayout>(R.id.llStatus).show()
                    contentView.findViewById<RealtimeBlurView>(R.id.view_examine_blur)?.show()
                    vis = GONE
                }
                vis
            }
        } else {
            // Any examineStatus other than 1 reaches this branch. Status 2 is treated as rejected,
            // and every other value as still under review.
            shakeClickNoMsg(contentView.findViewById(R.id.iv_status)) {
                longToast(
                    if (dynamicBean.examineStatus == 2) "审核未通过" else "学迹审核中"
                )
            }
            contentView.findViewById<ImageView>(R.id.iv_status)
                .setImageResource(if (dynamicBean.examineStatus == 2) R.mipmap.ic_caution else R.mipmap.ic_daishenhe)
            if (dynamicBean.examineStatus != 2) {
                //审核中
                contentView.findViewById<ImageView>(R.id.iv_status)
                    .setImageResource(R.mipmap.ic_daishenhe)
                contentView.findViewById<LinearLayout>(R.id.llStatus).setBackgroundColor(
                    ContextCompat.getColor(contentView.context, R.color.color_alpha_30_FFFFFF)
                )
                contentView.findViewById<ImageView>(R.id.ivStatusIcon)
                    .setImageResource(R.mipmap.img_shenhezhong_64)
                contentView.findViewById<LinearLayout>(R.id.llStatus).show()
                //是否需要应用高斯模糊
                contentView.findViewById<RealtimeBlurView>(R.id.view_examine_blur)?.show()
                // Under review, the corner icon is hidden; only the overlay panel with the blur
                // carries the status.
                GONE
            } else {
                //审核失败
                contentView.findViewById<ImageView>(R.id.iv_status)
                    .setImageResource(R.mipmap.ic_caution)
                contentView.findViewById<ImageView>(R.id.ivStatusIcon)
                    .setImageResource(R.mipmap.ic_review_rejected_list)
                contentView.findViewById<LinearLayout>(R.id.llStatus).show()
                //是否需要应用高斯模糊
                contentView.findViewById<RealtimeBlurView>(R.id.view_examine_blur)?.show()

                contentView.findViewById<FontTextView>(R.id.tvStatusText).show()
                // This default rejection text stays unless the split fail reason has a non-blank
                // first element, which then replaces it after the "审核结果：" prefix.
                val statusContent = "审核结果：审核未通过"
                contentView.findViewById<FontTextView>(R.id.tvStatusText).text = statusContent


                (dynamicBean.examineFailReason).splitExamineFailReason()?.let {
                    if (it.isNotEmpty() && it[0].isNotBlank()) {
                        var failReason = "审核结果：" + it[0]
                        contentView.findViewById<FontTextView>(R.id.tvStatusText).text = failReason
                    }
                }

                // A rejected private post still shows the lock corner icon to its own author, so
                // the rejection overlay and the lock can appear together.
                if (dynamicBean.isPrivateRelease && isCurrentUserDynamic(dynamicBean)) {
                    //私密
                    contentView.findViewById<ImageView>(R.id.iv_status)
                        .setImageResource(R.mipmap.ic_lock_self)
                    shakeClickNoMsg(contentView.findViewById(R.id.iv_status)) {
                        longToast("私密学迹")
                    }
                    VISIBLE
                } else {
                    GONE
                }
            }
        }
        iv_status.visibility = statusVis

        // Compared with == true, so a null violation flag counts as no violation. A violating post
        // switches the panel background and replaces any status text set above.
        if (dynamicBean.violation == true) {
            //违规内容
            findViewById<LinearLayout>(R.id.llStatus).setBackgroundColor(
                ContextCompat.getColor(context, R.color.brush_white)
            )
            findViewById<LinearLayout>(R.id.llStatus).show()
            findViewById<ImageView>(R.id.ivStatusIcon)
                .setImageResource(R.mipmap.ic_review_rejected_list)
            findViewById<FontTextView>(R.id.tvStatusText).show()

            val statusContent = "审核结果：违规内容"


            findViewById<FontTextView>(R.id.tvStatusText).text = statusContent
            // The community-norms row is set in both branches of this check, so it is always
            // brought up to date on each bind.
            findViewById<LinearLayout>(R.id.llCommunityNorms).show()
        } else {
            findViewById<LinearLayout>(R.id.llCommunityNorms).gone()

            if (dynamicBean.isDynamicPass) {
                // A passed private post seen by anyone other than its author gets covered by the
                // panel, the blur and the lock icon. The author sees the post normally.
                if (dynamicBean.isPrivateRelease && !isCurrentUserDynamic(dynamicBean)) {
                    //私密按钮
                    findViewById<LinearLayout>(R.id.llStatus).setBackgroundColor(
                        ContextCompat.getColor(context, R.color.brush_white)
                    )
                    findViewById<LinearLayout>(R.id.llStatus).show()
                    //是否需要应用高斯模糊
                    findViewById<RealtimeBlurView>(R.id.view_examine_blur)?.show()

                    findViewById<ImageView>(R.id.ivStatusIcon)
                        .setImageResource(R.mipmap.ic_lock_collect)


                    findViewById<FontTextView>(R.id.tvStatusText).show()
                    val statusContent = "该学迹已被用户设置私密"

                    findViewById<FontTextView>(R.id.tvStatusText).text = statusContent
                }
            }
        }

        // Deletion is checked last, so it overrides the violation and review panels: the text and
        // the norms row are hidden and only the delete icon stays.
        if (dynamicBean.status == 1) {
            //已删除
            findViewById<LinearLayout>(R.id.llStatus).setBackgroundColor(
                ContextCompat.getColor(context, R.color.color_alpha_30_FFFFFF)
            )
            findViewById<LinearLayout>(R.id.llStatus).show()
            //是否需要应用高斯模糊
            findViewById<RealtimeBlurView>(R.id.view_examine_blur)?.show()
            findViewById<ImageView>(R.id.ivStatusIcon)
                .setImageResource(R.mipmap.ic_delete_list)
            findViewById<FontTextView>(R.id.tvStatusText).gone()
            findViewById<LinearLayout>(R.id.llCommunityNorms).gone()
        }

        handleContent(dynamicBean, config)
        //处理是否显示记忆卡片
        handleStoryContent(dynamicBean, config)
        val iv_head_portrait = contentView.findViewById<ImageView>(R.id.iv_head_portrait)
        PicUtils.setImageAvatar(iv_head_portrait, dynamicBean.user)
        // showFullName is compared with == true, so null or false shows the name masked by
        // NameUtils.maskString.
        contentView.findViewById<TextView>(R.id.tv_nickname).text =
            if (dynamicBean.showFullName == true) dynamicBean.user.userName else NameUtils.maskString(
                dynamicBean.user.userName
            )


        val praiseCount = dynamicBean.praiseCount
        // A null count shows "0", and anything above 999 is capped. For example, 1000 shows "999+"
        // and 999 shows "999".
        val praiseCountText = when {
            praiseCount == null -> "0"
            praiseCount > 999 -> "999+"
            else -> praiseCount.toString()
        }

        val commentCount = dynamicBean.commentCount
        val commentCountText = when {
            commentCount == null -> "0"
            commentCount > 999 -> "999+"
            else -> commentCount.toString()
        }

        contentView.findViewById<TextView>(R.id.tv_zan).text = praiseCountText
        contentView.findViewById<TextView>(R.id.tv_talk_count).text = commentCountText
        updateTop(dynamicBean, config.handleTop)
        findViewById<TextView>(R.id.iv_tag_marrow).visibility =
            if (dynamicBean.marrow) VISIBLE else GONE
        // The degree badge is only shown and filled when the config asks for it; when it does not,
        // its visibility is left unchanged here.
        if (config.handleUserDegree) {
            findViewById<ImageView>(R.id.iv_user_degree)?.apply {
                show()
                UserDegreeViewHelper.withDegreeSmallView(dynamicBean.user?.degree, this)

            }
        }

        //其他人是否被屏蔽处理
        //true 屏蔽   false  不屏蔽
        var isShield = config.handleShield && dynamicBean.isShield
        // Shielding needs both the config switch, on by default, and the post's own flag.
        findViewById<View>(R.id.item_v_shield).show(isShield)
    }

    /**
     * Picks which top flag controls the top tag from the scope id stored in MmkvUtils. For
     * example, scope 2 reads isReleasePlatformTop. Any other scope id leaves the tag's visibility
     * as it was, and handleTop false hides it in all three scopes.
     */
    private fun updateTop(dynamicBean: DynamicBean, handleTop: Boolean) {
        when (MmkvUtils.getScopeId()) {
            1 -> {
                findViewById<TextView>(R.id.iv_tag_top).visibility =
                    if (dynamicBean.isReleaseTop && handleTop) VISIBLE else GONE
            }
            2 -> {
                findViewById<TextView>(R.id.iv_tag_top).visibility =
                    if (dynamicBean.isReleasePlatformTop && handleTop) VISIBLE else GONE
            }
            3 -> {
                findViewById<TextView>(R.id.iv_tag_top).visibility =
                    if (dynamicBean.isReleaseCoachTop && handleTop) VISIBLE else GONE
            }
        }

    }

    /**
     * Uses the first image and the words of the live content. On the user's own page, while an
     * edit is under review, it uses the pending repeatContent instead; if repeatContent is null,
     * both path and words become null.
     */
    private fun handleContent(dynamicBean: DynamicBean, config: Config = Config()) {
        var path: String? = dynamicBean.content.imgList?.getOrNull(0)?.img
        var words: String? = dynamicBean.content.words
        if (config.isMyPersonPage && dynamicBean.isRepeatExamineAudit) {
            //申请内容是
            val repeatContent = dynamicBean.repeatContent
            path = repeatContent?.imgList?.getOrNull(0)?.img
            words = repeatContent?.words
        }

        val iv_dynamic = contentView.findViewById<ImageView>(R.id.iv_dynamic)
        // Any throwable raised while building or starting the Glide request is caught and ignored,
        // so the description text below is still set.
        try {
            Glide.with(context)
                .load(path)
                .error(R.mipmap.img_dynamic_placeholder_item)
                .placeholder(R.mipmap.img_dynamic_placeholder_item)
                .transform(glideTopCrop)
                .listener(object : RequestListener<Any?, GlideDrawable> {
                    override fun onResourceReady(
                        resource: GlideDrawable?,
                        model: Any?,
                        target: Target<GlideDrawable>?,
                        isFromMemoryCache: Boolean,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Clears the view's current drawable before Glide applies the new one.
                        // Returning false lets Glide carry on and set the loaded resource on the
                        // target as usual.
                        iv_dynamic.setImageResource(0)
                        return false
                    }

                    override fun onException(
                        e: Exception?,
                        model: Any?,
                        target: Target<GlideDrawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves error handling to Glide, which shows the error
                        // drawable set above.
                        return false
                    }
                })
                .into(iv_dynamic)
        } catch (e: Throwable) {
        }

        contentView.findViewById<TextView>(R.id.tv_dynamic_descrition).text = words
    }

    /**
     * The story tag is hidden first and stays hidden unless a check below shows it. Posts that
     * have not passed return early, and so do all posts unless the view is in the user center.
     */
    private fun handleStoryContent(dynamicBean: DynamicBean, config: Config = Config()) {
        //是否显示学迹标签
        findViewById<LinearLayout>(R.id.llStoryTag)?.show(false)
        if (!dynamicBean.isDynamicPass) return

        if (config.isUserCenter) {
            //是否存在记忆卡片
            val isExistStory = dynamicBean.storyContent?.run {
                // A story counts as present when it has non-empty words or a non-empty image list.
                // A null storyContent counts as absent.
                !(words.isNullOrEmpty() && imgList.isNullOrEmpty())
            } ?: false
            val loginUserId = dynamicBean.user?.userId ?: 0L

            if (isExistStory) {
                // The author viewing their own page sees the tag for storyExamineStatus 0 or 1;
                // everyone else sees it only for 1. For example, status 0 shows the tag on the
                // author's own page but not to anyone else.
                if (config.isMyPersonPage && DynamicHelper.isCurrentUserDynamic(loginUserId)) {
                    // 本人主页：状态为 0 或 1 时显示标签
                    dynamicBean.storyExamineStatus.let {
                        if (it == 0 || it == 1) {
                            findViewById<LinearLayout>(R.id.llStoryTag)?.show(true)
                            return
                        }
                    }
                    findViewById<LinearLayout>(R.id.llStoryTag)?.show(false)
                } else {
                    if (dynamicBean.storyExamineStatus == 1) {
                        findViewById<LinearLayout>(R.id.llStoryTag)?.show(true)
                    } else {
                        findViewById<LinearLayout>(R.id.llStoryTag)?.show(false)
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.llStoryTag)?.show(false)
            }
        }
    }

    /**
     * Per-screen switches for setDynamicData. handleUserDegree and handleShield default to true
     * and the rest to false, so Config() shows the degree badge and shielding but not the top tag,
     * own-page or user-center behaviour.
     */
    data class Config(
        val handleTop: Boolean = false,
        val handleUserDegree: Boolean = true,
        val isMyPersonPage: Boolean = false,
        val showStoryContent: Boolean = false,
        val isUserCenter: Boolean = false,
        val handleShield: Boolean = true
    )
}

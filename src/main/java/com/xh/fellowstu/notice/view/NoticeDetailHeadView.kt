/*
 * A vertical header view for a notice detail screen that inflates its layout once and is then
 * filled by setData with the publisher's avatar and name, publish time, title, text, an optional
 * image and the standard-comment statistics. The comment header stays hidden until the image has
 * loaded, has failed, or turns out to be absent. Only then is the caller's LoadingCompleteCallback
 * invoked, so the host can react once the header's image stage is finished. Tapping the statistics
 * opens a detail dialog; this needs fragmentManager set beforehand and uses the release id stored
 * by setData.
 */
package com.xh.fellowstu.notice.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.xh.common.bean.User
import com.xh.common.ext.gone
import com.xh.common.ext.show
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.glide.SizeMaxTransformation
import com.xh.common.helper.CommentConfigHelper
import com.xh.common.networkapi.bean.StandardListDto
import com.xh.common.networkapi.response.NoticeDetailBean
import com.xh.common.networkapi.response.NoticePraiseStatusResponse
import com.xh.common.utils.PicUtils
import com.xh.common.utils.TimeUtils
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.dialog.StandardCommentDetailDialog
import com.xh.fellowstu.dynamic.ui.view.StandardCommentStatisticsView

class NoticeDetailHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val publishHead: ImageView
    private val publishName: TextView
    private val publishTimeTv: TextView
    private val titleTv: TextView
    private val wordTv: TextView
    private val cvCardView: CardView
    private val picIv: ImageView
    private val commentHeadView: View

    private val standardCommentStatisticsView: StandardCommentStatisticsView

    /**
     * Must be assigned by the host before the statistics view is tapped; while it is null the tap
     * does nothing.
     */
    var fragmentManager: FragmentManager? = null

    private var mClickListener: ((position: Int, view: View) -> Unit)? = null

    /**
     * Holds the releaseId from the latest setData, or an empty string when the bean has none, and
     * is read when the comment dialog opens.
     */
    private var dId = ""

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_notice_detail_head, this)
        publishHead = findViewById(R.id.publish_head)
        publishName = findViewById(R.id.publish_name)
        publishTimeTv = findViewById(R.id.publish_time)
        titleTv = findViewById(R.id.tv_notice_title)
        wordTv = findViewById(R.id.tv_notice_word)
        cvCardView = findViewById(R.id.cvCardView)
        picIv = findViewById(R.id.iv_notice_pic)
        commentHeadView = findViewById(R.id.fl_comment_head)

        standardCommentStatisticsView = findViewById(R.id.standardCommentStatisticsView)

        initView()
        dId = ""
    }

    private fun initView() {

    }

    fun setOnItemChildViewClickListener(onItemClickListener: ((position: Int, view: View) -> Unit)? = null) {
        this.mClickListener = onItemClickListener
    }

    fun setData(
        noticeDetailBean: NoticeDetailBean,
        releasePraiseStatusResponse: NoticePraiseStatusResponse,
        callback: LoadingCompleteCallback
    ) {
        // Hidden at the start of every bind so it reappears only through onLoadingComplete, after
        // the image stage of this bind.
        commentHeadView.gone()
        this.dId = noticeDetailBean.releaseId ?: ""
        initUser(noticeDetailBean.user)
        initPublishTime(noticeDetailBean)
        initContent(noticeDetailBean, callback)
        handleStandardCommentView(releasePraiseStatusResponse.standardList)
    }

    private fun initUser(user: User?) {
        // A null user is replaced by a blank User, so the avatar helper gets the default resource
        // and the name falls back to the fixed label.
        val userNow = user ?: User()
        PicUtils.setImageAvatar(publishHead, userNow, R.mipmap.ic_56_guanli)
        publishName.text = userNow.userName ?: "平台管理员"
    }

    @SuppressLint("SetTextI18n")
    private fun initPublishTime(noticeDetailBean: NoticeDetailBean) {
        val timeStr = TimeUtils.getCreateTimeText(noticeDetailBean.publishTime)
        publishTimeTv.text = "$timeStr 发布"
    }

    private fun initContent(noticeDetailBean: NoticeDetailBean, callback: LoadingCompleteCallback) {

        val title = noticeDetailBean.title

        // A null or blank title hides the view. For example, "   " gives isNotBlank false, so
        // show(false).
        titleTv.show(title?.isNotBlank() == true)
        titleTv.text = title

        val word = noticeDetailBean.content?.words
        wordTv.show(word?.isNotBlank() == true)
        wordTv.text = word

        loadPic(noticeDetailBean.contentImg, callback)

    }

    /**
     * 加载图片
     */
    private fun loadPic(pic: String?, callback: LoadingCompleteCallback) {

        // With no image URL, the card is hidden and any listener left from an earlier bind is
        // removed. Completion is then reported at once, since nothing is loading.
        if (pic.isNullOrBlank()) {
            picIv.setOnClickListener(null)
            cvCardView.gone()
            onLoadingComplete(callback)
        } else {

            cvCardView.show()

            runCatching {

                val context = context

                // Loads the URL at its original size, bypassing Glide's memory cache, and passes
                // the bitmap through SizeMaxTransformation.SafeImageView. The listener reports
                // completion on both success and failure.
                Glide.with(context)
                    .load(pic)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .dontTransform()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .bitmapTransform(SizeMaxTransformation.SafeImageView(context))
                    .listener(object : RequestListener<String, GlideDrawable> {
                        // Returning true marks the failure as handled, so Glide does not apply its
                        // own error handling to picIv. The header is still shown through
                        // onLoadingComplete.
                        override fun onException(
                            e: Exception?,
                            model: String?,
                            target: Target<GlideDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            onLoadingComplete(callback)
                            return true
                        }

                        // Returning false lets Glide put the loaded drawable into picIv as usual,
                        // after completion has been reported.
                        override fun onResourceReady(
                            resource: GlideDrawable?,
                            model: String?,
                            target: Target<GlideDrawable>?,
                            isFromMemoryCache: Boolean,
                            isFirstResource: Boolean
                        ): Boolean {
                            onLoadingComplete(callback)
                            return false
                        }
                    })
                    .into(picIv)

                // Tapping the image opens a preview of the same URL.
                picIv.shakeClickNoMsg {

                    AppRouter.nextPhotoPreview(pic, context)
                }
            }
        }
    }

    /**
     * Implemented by the host to learn when the header has reached its final layout: either the
     * image loaded or failed, or there was no image.
     */
    interface LoadingCompleteCallback {
        fun onLoadingComplete()
    }

    /**
     * Shows the comment header before notifying the host, so the host sees it already visible.
     */
    private fun onLoadingComplete(callback: LoadingCompleteCallback) {
        commentHeadView.show()
        callback.onLoadingComplete()
    }

    // 点评
    private fun handleStandardCommentView(standardList: StandardListDto?) {

        // Visible only when the count is above zero; a null list counts as 0 and hides the view.
        standardCommentStatisticsView.show((standardList?.count ?: 0) > 0)

        val standardCommentDto = CommentConfigHelper.getStandardCommentDto(standardList?.standardCommentId)

        standardCommentStatisticsView.setData(standardList, standardCommentDto)

        // When no comment configuration matches the id, any earlier click listener is removed.
        // This stops a view reused from a previous bind from opening a dialog with a stale
        // standard.
        if (standardCommentDto == null) {
            standardCommentStatisticsView.setOnClickListener(null)
            return
        }
        standardCommentStatisticsView.shakeClickNoMsg {

            fragmentManager?.let {
                // The dialog gets the current release id, the matched standard and the list of
                // standards from CommentConfigHelper.getShowStandard().
                StandardCommentDetailDialog().apply {
                    releaseId = dId
                    currentStandard = standardCommentDto
                    allStandardComment = CommentConfigHelper.getShowStandard()
                }.show(it)
            }
        }
    }
}

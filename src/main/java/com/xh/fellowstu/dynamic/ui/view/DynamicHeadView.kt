/*
 * Binds one post's detail data into the header of its detail screen: author avatar, name, school
 * and time, body text and first picture, an optional story block, tags, a follow button and a
 * standard-comment statistics strip. initView caches the views and hides the optional sections,
 * then bindDetailData drives all the binding through setStoryContent, setFollowStatus, updateTop
 * and handleStandardCommentView. bindDetailData sets releaseId and sameArea, which setFollowStatus
 * and the statistics dialog read later. Set fragmentManager before the statistics strip is tapped.
 * The comment header is shown and LoadingCompleteCallback fires once the content is ready to
 * display. update and the one-argument setFollowStatus refresh parts of the header without a full
 * rebind.
 */
package com.xh.fellowstu.dynamic.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.mmin18.widget.RealtimeBlurView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.android.base.BaseFrameLayout
import com.xh.android.view.FontTextView
import com.xh.common.databaseapi.table.DynamicBean
import com.xh.common.ext.formatToDateStr
import com.xh.common.ext.gone
import com.xh.common.ext.hide
import com.xh.common.ext.show
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.glide.SizeMaxTransformation
import com.xh.common.helper.CommentConfigHelper
import com.xh.common.helper.UserDegreeViewHelper
import com.xh.common.mmkv.MmkvUtils
import com.xh.common.networkapi.bean.ReleasePraiseStatusResponse
import com.xh.common.networkapi.bean.StandardListDto
import com.xh.common.utils.PicUtils
import com.xh.common.utils.TimeUtils
import com.xh.common.widget.magictextview.ListMoreTextView
import com.xh.common.widget.magictextview.span.MyClickSpan
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.dialog.StandardCommentDetailDialog
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType

class DynamicHeadView : BaseFrameLayout {
    /**
     * Receives (code, view) for child clicks; the follow button sends code 10.
     */
    private var mClickListener: ((Int, View) -> Unit)? = null //自定义点击回调监听对象

    private var flCommentHead: View? = null
    private var flStoryContent: FrameLayout? = null
    private var llStatus: LinearLayout? = null
    private var ivStatusIcon: ImageView? = null
    private var llNameAndDate: LinearLayout? = null
    private var tvNameAndDate: TextView? = null
    private var lvTvStoryContent: ListMoreTextView? = null
    private var vContent: View? = null
    private var vShield: View? = null
    private var viewBlur: RealtimeBlurView? = null
    private var zheEdu: TextView? = null
    /**
     * Needed to show StandardCommentDetailDialog; while null, tapping the statistics strip does
     * nothing.
     */
    var fragmentManager: FragmentManager? = null
    /**
     * Set by bindDetailData before it calls setFollowStatus, which only offers the follow button
     * when this is true.
     */
    var sameArea: Boolean = false
    /**
     * Copied from the bound post and passed to the statistics detail dialog.
     */
    var releaseId: String? = null


    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    /**
     * Every findViewById lookup in this class relies on ids from this layout.
     */
    override fun layoutId(): Int {
        return R.layout.item_head_dynamic
    }

    /**
     * AppMethodBeat.i/o bracket each method with the same id for Matrix tracing, so every early
     * return below also calls o.
     */
    override fun initView() {
        AppMethodBeat.i(1257)
        super.initView()
        flStoryContent = findViewById(R.id.flStoryContent)
        flCommentHead = findViewById(R.id.fl_comment_head)
        llStatus = findViewById(R.id.llStatus)
        viewBlur = findViewById(R.id.viewBlur)
        ivStatusIcon = findViewById(R.id.ivStatusIcon)
        lvTvStoryContent = findViewById(R.id.lvTvStoryContent)
        llNameAndDate = findViewById(R.id.llNameAndDate)
        tvNameAndDate = findViewById(R.id.tvNameAndDate)
        vContent = findViewById(R.id.v_content)
        vShield = findViewById(R.id.v_shield)
        zheEdu = findViewById(R.id.iv_tag_zheedu)
        // The optional sections start hidden until bindDetailData decides what the post has.
        flCommentHead?.hide()
        flStoryContent?.hide()
        vContent?.hide()
        vShield?.hide()
        AppMethodBeat.o(1257)
    }

    /**
     * Toggles the education tag independently of any bound data.
     */
    fun showEduIcon() {
        AppMethodBeat.i(1258)
        zheEdu?.show()
        AppMethodBeat.o(1258)
    }

    fun hideEduIcon() {
        AppMethodBeat.i(1259)
        zheEdu?.hide()
        AppMethodBeat.o(1259)
    }

    /**
     * Returns true only when the story block ends up visible. A null storyContent, or one with
     * neither words nor images, makes the run block yield null, so the let is skipped and the
     * fallback below hides the block and returns false. A storyExamineStatus other than 0 or 1
     * hides the block and returns false from the run block.
     */
    private fun setStoryContent(publishName: CharSequence?, dynamicBean: DynamicBean): Boolean {
        AppMethodBeat.i(1260)
        dynamicBean.storyContent?.run {
            if ((words.isNullOrEmpty()).not() || (imgList.isNullOrEmpty()).not()) {
                flStoryContent?.run {
                    // The height is reset to WRAP_CONTENT on every bind so a fixed 185dp height
                    // left by an earlier status-0 bind does not carry over.
                    val lp = layoutParams
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = lp
                    show(true)
                }
                // The review overlay (status row plus blur) is off by default and only turned on
                // for status 0.
                llStatus?.run {
                    show(false)
                }
                viewBlur?.run {
                    show(false)
                }
                when (dynamicBean.storyExamineStatus) {
                    1 -> {
                        //显示故事
                    }
                    // Status 0 (under review) clips the block to 185dp and shows the blur with the
                    // under-review icon over the story.
                    0 -> {
                        flStoryContent?.run {
                            val lp = layoutParams
                            lp.height = resources.getDimensionPixelOffset(R.dimen.dp_185)
                            layoutParams = lp
                        }
                        llStatus?.run {
                            show(true)
                        }
                        viewBlur?.run {
                            show(true)
                        }
                        ivStatusIcon?.run {
                            setImageResource(R.mipmap.img_80_shenhezhong)
                        }
                    }
                    else -> {
                        //除0，1外一律隐藏
                        flStoryContent?.run {
                            show(false)
                        }
                        return@run false
                    }
                }

                // Runs for status 0 as well as 1, so a story under review still gets its name and
                // date line behind the blur.
                setStoryNameAndDate(publishName, dynamicBean.storyCreateTime)
                // The words are captured here so the expand click can restore the full text after
                // the view has shown a collapsed version.
                val storyWords = words
                lvTvStoryContent?.run {
                    setTypeface(FontProvider.getTypeface(FontType.SERIF_REGULAR))
                    // When the text collapses, the name and date line is hidden; the expand span
                    // below turns off the "more" handling, sets the full text and shows the line
                    // again.
                    setOnCollapseChangedListener {
                        showStoryNameAndDate(false)
                    }
                    setOnAllSpanClickListener(object : MyClickSpan.OnAllSpanClickListener {
                        override fun onClick(widget: View) {
                            AppMethodBeat.i(1303)
                            setHasMoreText(false)
                            text = storyWords
                            requestLayout()
                            invalidate()
                            showStoryNameAndDate(true)
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                            AppMethodBeat.o(1303)
                        }
                    })
                    // Initial state: the name and date line is visible and the "more" handling is
                    // on, so long text can collapse.
                    setMovementMethodDefault()
                    showStoryNameAndDate(true)
                    setHasMoreText(true)
                    text = storyWords
                    requestLayout()
                    invalidate()
                }
                return@run true
            }
            // Reached when the story has neither words nor images; null sends control to the
            // fallback after the let.
            null
        }?.let {
            AppMethodBeat.o(1260)
            return it
        }
        // Fallback for a null or empty story: the block stays hidden and no statistics-strip
        // adjustment for a story is made.
        flStoryContent?.show(false)
        AppMethodBeat.o(1260)
        return false
    }

    private fun showStoryNameAndDate(show: Boolean) {
        AppMethodBeat.i(1261)
        llNameAndDate?.show(show)
        AppMethodBeat.o(1261)
    }

    /**
     * Builds "- name date" with the date as yyyy.M.d, or just "- name" when createTime is zero or
     * negative; a null name prints as "null", so createTime 0 with a null name gives "- null".
     */
    private fun setStoryNameAndDate(name: CharSequence?, createTime: Long) {
        AppMethodBeat.i(1262)
        var nameAndDate = if (createTime <= 0) "" else createTime.formatToDateStr("yyyy.M.d")
        nameAndDate = if (nameAndDate.isBlank()) {
            "- $name"
        } else {
            "- $name $nameAndDate"
        }
        tvNameAndDate?.run {
            text = nameAndDate
            typeface = FontProvider.getTypeface(FontType.SERIF_REGULAR)
        }
        AppMethodBeat.o(1262)
    }

    /**
     * The follow button clears dynamicId from tracking events before forwarding code 10 to the
     * host, so the click event is sent without it.
     */
    override fun initListener() {
        AppMethodBeat.i(1263)
        super.initListener()
        val tv_follow: TextView = findViewById(R.id.tv_follow)
        tv_follow.setOnClickListener {
            AppMethodBeat.i(1281)
            removeProperty()
            mClickListener?.invoke(10, it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
            AppMethodBeat.o(1281)
        }
        AppMethodBeat.o(1263)
    }

    /**
     * Called once the comment header has been made visible, on whichever path finishes the bind.
     */
    interface LoadingCompleteCallback {
        fun onLoadingComplete()
    }

    /**
     * 刷新详情头部布局
     */
    fun bindDetailData(
        isFirst: Boolean,
        detailResponse: DynamicBean?,
        releasePraiseStatusBean: ReleasePraiseStatusResponse,
        loadingCompleteCallback: LoadingCompleteCallback?,
        showNotLike: Boolean
    ) {
        // The comment header and story block are hidden first and only shown on a completion path,
        // so the header never appears before LoadingCompleteCallback fires.
        AppMethodBeat.i(1268)
        releaseId = detailResponse?.releaseId
        val focus = releasePraiseStatusBean.focus
        sameArea = releasePraiseStatusBean.sameArea
        //进行UI的初始化 -----------------------------------------------------------
        rootView.findViewById<LinearLayout>(R.id.fl_comment_head).hide()
        rootView.findViewById<FrameLayout>(R.id.flStoryContent)?.hide()

        //详情为空时，直接显示头部并结束加载
        if (null == detailResponse) {
            rootView.findViewById<LinearLayout>(R.id.fl_comment_head).show()
            loadingCompleteCallback?.onLoadingComplete()
            AppMethodBeat.o(1268)
            return
        }

        val content = detailResponse.content

        //发布状态
        rootView.findViewById<FontTextView>(R.id.ft_comment_title).hide()
        //审核状态为1时显示
        if (1 == detailResponse.examineStatus) {
            rootView.findViewById<FontTextView>(R.id.ft_comment_title).show()
        }
        //加载用户信息（包含头像和昵称）
        val user = detailResponse.user
        // Relies on sameArea having been set above from the same response.
        setFollowStatus(focus, user?.userId)
        rootView.findViewById<ImageView>(R.id.publish_head).shakeClickNoMsg {
            AppMethodBeat.i(1204)
            // A missing user or userId 0 opens nothing on avatar tap.
            val ownerId = user?.userId ?: 0L
            if (0L != ownerId) {
                AppRouter.nextPerson(ownerId, context)
            }
            AppMethodBeat.o(1204)
        }
        PicUtils.setImageAvatar(rootView.findViewById<ImageView>(R.id.publish_head), user)
        //加载发布者的名称
        val userName = user?.userName
        rootView.findViewById<FontTextView>(R.id.publish_name).text = userName

        //加载发布的时间
        val showStoryContent = setStoryContent(userName, detailResponse)
        // An edit time above 0 gives "<time> 更新"; otherwise publishTime is used, falling back to
        // createTime (null as 0) when publishTime is 0, with the suffix 发布.
        val timeStr =
            if (detailResponse.repeatReleaseUpdateTime > 0) "${TimeUtils.getCreateTimeText(detailResponse.repeatReleaseUpdateTime)} 更新"
            else "${TimeUtils.getCreateTimeText(if (0L == detailResponse.publishTime) detailResponse.createTime ?: 0L else detailResponse.publishTime)} 发布"
        // With a school name the line becomes "school｜time"; a blank school name leaves just the
        // time.
        val realTime = if (user?.schoolName.isNullOrBlank()) timeStr
        else "${user?.schoolName}｜$timeStr"
        rootView.findViewById<FontTextView>(R.id.publish_time).text = realTime

        //显示详情 -----------------------------------------------------------
        if (isFirst) {
            //判断是否局部屏蔽
            if (detailResponse.isShield) {
                // A shielded post shows the shield view instead of the content and completes
                // without loading a picture.
                vShield?.show()
                vContent?.gone()
                //loading
                rootView.findViewById<LinearLayout>(R.id.fl_comment_head).show()
                loadingCompleteCallback?.onLoadingComplete()
            } else {
                vContent?.show()
                vShield?.gone()
                //显示内容
                val tvContent = rootView.findViewById<FontTextView>(R.id.publish_words)
                //加载内容文字
                tvContent.text = content.words

                // Only the first image is shown; an empty or missing list yields null.
                val pic = content.imgList?.getOrNull(0)?.img
                // With no picture nothing will call back with success, so loading completes here;
                // Glide is still called below with the blank model.
                if (pic.isNullOrBlank()) {
                    //loading
                    rootView.findViewById<LinearLayout>(R.id.fl_comment_head).show()
                    loadingCompleteCallback?.onLoadingComplete()
                }
                //加载内容图片
                runCatching {
                    // runCatching keeps an exception thrown while building the request from
                    // escaping the bind. Int.MIN_VALUE in override is Glide 3's SIZE_ORIGINAL,
                    // asking for the full-size bitmap, and the memory cache is skipped.
                    Glide.with(rootView.context)
                        .load(pic)
                        .asBitmap()
                        .override(Int.MIN_VALUE, Int.MIN_VALUE)
                        .transform(SizeMaxTransformation.SafeImageView(rootView.context))
                        .skipMemoryCache(true)
                        .listener(object : RequestListener<String, Bitmap> {
                            override fun onException(
                                e: Exception?,
                                model: String?,
                                target: Target<Bitmap>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                AppMethodBeat.i(1217)
                                // The guard avoids a second completion call when the blank-picture
                                // path above has already fired it.
                                if (!pic.isNullOrBlank()) {
                                    //loading
                                    rootView.findViewById<LinearLayout>(R.id.fl_comment_head).show()
                                    loadingCompleteCallback?.onLoadingComplete()
                                }
                                AppMethodBeat.o(1217)
                                // Returning false lets Glide still apply its normal error handling
                                // to the target.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap?,
                                model: String?,
                                target: Target<Bitmap>?,
                                isFromMemoryCache: Boolean,
                                isFirstResource: Boolean
                            ): Boolean {
                                AppMethodBeat.i(1223)
                                //loading
                                rootView.findViewById<LinearLayout>(R.id.fl_comment_head).show()
                                loadingCompleteCallback?.onLoadingComplete()
                                AppMethodBeat.o(1223)
                                return false
                            }

                        }).into(rootView.findViewById(R.id.publish_pic))
                }
                //内容图片点击事件
                rootView.findViewById<ImageView>(R.id.publish_pic).setOnClickListener {
                    AppMethodBeat.i(1282)
                    removeProperty()
                    if (null == pic || pic.isEmpty()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(it);
                        AppMethodBeat.o(1282)
                        return@setOnClickListener
                    }
                    AppRouter.nextPhotoPreview(pic, context)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                    AppMethodBeat.o(1282)
                }
            }
        } else {
            //loading
            rootView.findViewById<LinearLayout>(R.id.fl_comment_head).show()
            loadingCompleteCallback?.onLoadingComplete()
        }

        //精华标签
        rootView.findViewById<TextView>(R.id.iv_tag_marrow).visibility =
            if (detailResponse.marrow) View.VISIBLE else View.GONE
        //置顶标签
        updateTop(
            detailResponse.releaseTop,
            detailResponse.releaseCoachTop,
            detailResponse.isReleasePlatformTop
        )

        //用户等级
        (rootView.findViewById<View>(R.id.iv_user_degree) as ImageView?)?.run {
            show()
            UserDegreeViewHelper.withDegreeNormalView(user?.degree, this)
        }
        handleStandardCommentView(releasePraiseStatusBean.standardList, showStoryContent)
        AppMethodBeat.o(1268)
    }

    /**
     * Registers the filter on the shared SensorsData instance, so it applies to all later
     * $AppViewScreen and $AppClick events, not only this view's. Returning true keeps the event
     * and only drops the dynamicId property.
     */
    fun removeProperty() {
        AppMethodBeat.i(1269)
        SensorsDataAPI.sharedInstance().setTrackEventCallBack { eventName, properties ->
            AppMethodBeat.i(1283)
            if (eventName == "\$AppViewScreen" || eventName == "\$AppClick") {
                properties.remove("dynamicId")
            }
            AppMethodBeat.o(1283)
            true
        }
        AppMethodBeat.o(1269)
    }

    /**
     * Without statistics, the strip is hidden when a story is shown and shown when there is none.
     * When a config exists for the comment id, the assignment at the end replaces that decision:
     * count 0 gives GONE, any other value gives VISIBLE, so count 3 stays visible either way.
     */
    private fun handleStandardCommentView(standardList: StandardListDto?, showStoryContent: Boolean) {
        AppMethodBeat.i(1270)
        val size = standardList?.count ?: 0
        if (size <= 0) {
            //隐藏整个父布局
            if (showStoryContent) {
                rootView.findViewById<LinearLayout>(R.id.ll_standardCommentStatistics).show(false)
            } else {
                rootView.findViewById<LinearLayout>(R.id.ll_standardCommentStatistics).show(true)
            }
        } else {
            //显示整个父类
            rootView.findViewById<LinearLayout>(R.id.ll_standardCommentStatistics).show(true)
        }
        val standardCommentStatisticsView =
            rootView.findViewById<StandardCommentStatisticsView>(R.id.standardCommentStatisticsView)
        // With no config for this id, the view still gets its data, but no click handler is kept
        // and the visibility below is not applied.
        val standardCommentDto = CommentConfigHelper.getStandardCommentDto(standardList?.standardCommentId)
        standardCommentStatisticsView.setData(standardList, standardCommentDto)
        if (standardCommentDto == null) {
            standardCommentStatisticsView.setOnClickListener(null)
            AppMethodBeat.o(1270)
            return
        }
        standardCommentStatisticsView.shakeClickNoMsg {
            AppMethodBeat.i(1209)
            // No dialog is opened while fragmentManager is null.
            fragmentManager?.let { fm ->
                standardCommentDto.let {
                    // The dialog gets this post's releaseId, the tapped standard and the full list
                    // of standards to show.
                    StandardCommentDetailDialog().apply {
                        releaseId = this@DynamicHeadView.releaseId
                        currentStandard = it
                        allStandardComment = CommentConfigHelper.getShowStandard()
                    }.show(fm)
                }
            }
            AppMethodBeat.o(1209)
        }
        rootView.findViewById<LinearLayout>(R.id.ll_standardCommentStatistics).visibility =
            when (standardList?.count) {
                0 -> View.GONE
                else -> {
                    View.VISIBLE
                }
            }
        AppMethodBeat.o(1270)
    }

    /**
     * Passing null, the default, removes the callback.
     */
    fun setOnItemChildViewClickListener(onItemClickListener: ((Int, View) -> Unit)? = null) {
        this.mClickListener = onItemClickListener
    }

    /**
     * 刷新关注状态: 关注、取消关注
     */
    fun setFollowStatus(following: Boolean) {
        AppMethodBeat.i(1274)
        rootView.findViewById<TextView>(R.id.tv_follow).run {
            isSelected = following
            text = if (following) "已关注" else "关注"
        }
        AppMethodBeat.o(1274)

    }


    /**
     * 刷新关注状态: 关注、取消关注
     */
    fun setFollowStatus(following: Boolean, dynamicUserId: Long?) {
        // The button shows only when the viewer is not the author, the post is in the same area
        // and the author is not yet followed. After following, the next bind hides it.
        AppMethodBeat.i(1275)
        val viewFolloweBtn = rootView.findViewById<TextView>(R.id.tv_follow).apply {
            isSelected = following
            text = if (following) "已关注" else "关注"
        }
        // With no stored user info the left side is null, so the button can still show unless
        // dynamicUserId is also null.
        if (MmkvUtils.getUserInfo()?.userId != dynamicUserId && sameArea && !following) {
            viewFolloweBtn.show()
        } else {
            viewFolloweBtn.gone()
        }
        AppMethodBeat.o(1275)
    }

    /**
     * Refreshes the essence and top tags from a status response without rebinding the rest of the
     * header.
     */
    fun update(data: ReleasePraiseStatusResponse) {
        AppMethodBeat.i(1276)
        findViewById<TextView>(R.id.iv_tag_marrow).visibility =
            when (data.marrow) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        updateTop(data.releaseTop, data.releaseCoachTop, data.releasePlatformTop)
        AppMethodBeat.o(1276)
    }

    /**
     * 对应的身份是否置顶
     */
    fun updateTop(releaseTop: Boolean, isReleaseCoachTop: Boolean, isReleasePlatformTop: Boolean) {
        // Scope 1 reads releaseTop, 2 the platform flag and 3 the coach flag. Any other scope id
        // leaves the top tag's visibility as it was.
        AppMethodBeat.i(1277)
        when (MmkvUtils.getScopeId()) {
            1 -> findViewById<TextView>(R.id.iv_tag_top).visibility =
                when (releaseTop) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }

            2 -> findViewById<TextView>(R.id.iv_tag_top).visibility =
                when (isReleasePlatformTop) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }

            3 -> findViewById<TextView>(R.id.iv_tag_top).visibility =
                when (isReleaseCoachTop) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }
        }
        AppMethodBeat.o(1277)
    }
}

/*
 * Renders the header of one comment (avatar, name, school and time, text, an optional first image,
 * praise count and user degree) in a frame layout inflated from item_head_comment. initListener
 * routes taps on three child areas to a single shared callback, tagged with the companion
 * constants. bindHead fills the views from a CommentBean and ends by calling updatePraise, which
 * can also be called on its own to refresh only the praise views. The standard comment list is
 * loaded lazily once per view and matched by standardId when the text is bound. Tagged clicks go
 * nowhere until setOnItemChildViewClickListener supplies a callback.
 */
package com.xh.fellowstu.dynamic.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.android.base.BaseFrameLayout
import com.xh.android.view.FontTextView
import com.xh.common.databaseapi.table.CommentBean
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.helper.CommentConfigHelper
import com.xh.common.helper.UserDegreeViewHelper
import com.xh.common.networkapi.response.StandardCommentDto
import com.xh.common.utils.PicUtils
import com.xh.common.utils.TimeUtils
import com.xh.fellowstu.AppRouter
import com.xh.fellowstu.R
import com.xh.fellowstu.view.comment.DynamicCommentViewHelper

class CommentHeadView : BaseFrameLayout {
    private var mClickListener : ((Int, View) -> Unit)? = null

    /**
     * Loaded on the first call to findStandard, then reused for every later bind of this view.
     */
    private val allStandardComment by lazy {
        CommentConfigHelper.getStandard()
    }

    // Click types passed to the child view click listener
    companion object {
        const val COMMENT_PRAISE = 5
        const val COMMENT_USER = 2
        const val COMMENT_ORIGIN_DYNAMIC = 8
    }

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attributeSet: AttributeSet
    ) : super(context, attributeSet)

    override fun layoutId(): Int {
        return R.layout.item_head_comment
    }

    override fun initListener() {
        super.initListener()
        findViewById<ConstraintLayout>(R.id.cl_comment_praise).let {
            it.shakeClickNoMsg {
                // mClickListener is read at tap time, so a listener set after initListener still
                // gets clicks; with none set, the tap is ignored.
                mClickListener?.invoke(COMMENT_PRAISE, it)
            }
        }

        findViewById<LinearLayout>(R.id.ll_comment_head).let {
            it.shakeClickNoMsg {
                mClickListener?.invoke(COMMENT_USER, it)
            }
        }

        findViewById<FontTextView>(R.id.ft_origin_dynamic).let {
            it.shakeClickNoMsg {
                mClickListener?.invoke(COMMENT_ORIGIN_DYNAMIC, it)
            }
        }
    }


    @SuppressLint("SetTextI18n")
    fun updateOriginTop(text: String) {
        findViewById<FontTextView>(R.id.ft_origin_dynamic).text = text
    }

    @SuppressLint("SetTextI18n")
    fun bindHead(commentBean: CommentBean?): Unit = with(rootView) {
        if (commentBean == null) {
            // A null bean leaves every view showing the values from the previous bind.
            return
        }
        val content =  commentBean.content
        val user = commentBean.user
        findViewById<ImageView>(R.id.publish_comment_head).let {
            it.shakeClickNoMsg {
                val userId = user.userId
                // Only a non-null, non-zero userId opens the profile; 0 is treated as no user.
                if (userId != null && userId != 0L) {
                    AppRouter.nextPerson(userId, context)
                }
            }
        }
        PicUtils.setImageAvatar(findViewById<ImageView>(R.id.publish_comment_head) , user)
        findViewById<FontTextView>(R.id.publish_comment_name).text = commentBean.user!!.userName
        val time = TimeUtils.getCreateTimeText(commentBean.createTime!!)
        // With school "Art School" and time text T, the line reads "Art School｜T"; a null or blank
        // school shows only T.
        val commentString = commentBean.user?.schoolName.let {
            if (it.isNullOrBlank()) {
                time
            } else {
                "$it｜$time"
            }
        }
        findViewById<FontTextView>(R.id.publish_comment_time).text = commentString
        DynamicCommentViewHelper.handleCommentWord(
            findViewById<FontTextView>(R.id.publish_comment_content),
            commentBean,
            findStandard(commentBean)
        )
        // Hidden first, so that rebinding to a comment without images clears a picture left by an
        // earlier bind.
        findViewById<ImageView>(R.id.publish_comment_pic).visibility = View.GONE
        val imgList = content?.imgList
        if (imgList != null && imgList.size > 0) {
            findViewById<ImageView>(R.id.publish_comment_pic).visibility = View.VISIBLE
            // Only the first image is shown; a null or empty URL makes the click do nothing.
            val img = imgList.firstOrNull()?.img
            PicUtils.loadPic(
                picUrl = img,
                picView = findViewById(R.id.publish_comment_pic)
            )
            findViewById<ImageView>(R.id.publish_comment_pic).setOnClickListener {
                if (img.isNullOrEmpty()) {
                    return@setOnClickListener
                }
                AppRouter.nextPhotoPreview(img, context)
            }
        }

        updatePraise(commentBean)

        // The ?.let skips the degree badge when the lookup returns null.
        findViewById<ImageView>(R.id.iv_user_degree)?.let {
            it.show()
            UserDegreeViewHelper.withDegreeNormalView(
                degree = commentBean.user?.degree,
                imageView = it,
            )
        }
    }

    private fun findStandard(data: CommentBean?): StandardCommentDto? {
        // Returns the first standard whose standardId equals the comment's; null when the content
        // or standardId is missing or nothing matches.
        data?.content?.standardId?.let {
            return allStandardComment.find { stand ->
                stand.standardId == it
            }
        }
        return null
    }

    @SuppressLint("SetTextI18n")
    fun updatePraise(commentBean: CommentBean?) {
        findViewById<FontTextView>(R.id.comment_praise).text =
            when (val praiseCount : Long? = commentBean?.praiseCount) {
                null -> "0"
                else -> if (praiseCount > 999L) "999+" else praiseCount.toString()
            }
        // Selected only when praiseStatus is exactly 1; any other value or a null bean shows
        // unselected.
        findViewById<ImageView>(R.id.comment_praise_status).isSelected =
            commentBean?.praiseStatus == 1
    }

    fun updatePraiseStatus(isClick: Boolean = true) {
        // Passing false disables the praise area so it stops responding to taps until it is
        // enabled again.
        findViewById<ConstraintLayout>(R.id.cl_comment_praise)?.let {
            it.isEnabled = isClick
        }
    }

    fun setOnItemChildViewClickListener(onItemClickListener: ((Int, View) -> Unit)? = null) {
        // Replaces any earlier listener; passing null stops tagged clicks from being reported.
        this.mClickListener = onItemClickListener
    }
}

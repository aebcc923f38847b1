/*
 * Fills each row of a comment list from a CommentBean: author avatar and name, school and relative
 * time, the comment text, praise count and state, top and good tags, the first attached image, and
 * a nested list of second-level replies. The standard comment list is read once when the adapter
 * is built, and it is shared by findStandard and every SecondCommentView. Click listeners are
 * wired once per holder in initListener and report taps through onItemChildViewClick with a
 * numeric code per area. update then rebinds the views for each item.
 */
package com.xh.fellowstu.dynamic.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chu.adapter.BaseListViewAdapter
import com.chu.adapter.viewholder.BaseViewHolder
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
import com.xh.fellowstu.dynamic.ui.view.SecondCommentView
import com.xh.fellowstu.view.comment.DynamicCommentViewHelper

class CommentInfoAdapter(context: Context) : BaseListViewAdapter<CommentBean>(context) {

    private val allStandardComment: List<StandardCommentDto>

    init {
        // Read once here, so every row binds against the same list for the adapter's lifetime
        // instead of querying CommentConfigHelper on each update.
        allStandardComment = CommentConfigHelper.getStandard();
    }

    override fun getViewHolder(viewType: Int): BaseViewHolder<CommentBean> {
        return object : BaseViewHolder<CommentBean>(context) {
            override fun layoutId(): Int {
                return R.layout.item_comment_info
            }

            override fun initListener() {
                super.initListener()
                val rootView = this.rootView
                // praise area
                rootView.findViewById<ConstraintLayout>(R.id.cl_comment_praise).shakeClickNoMsg {
                    // Codes 0, 2, 3 and 12 tell the onItemChildViewClick receiver which area was
                    // hit: praise, body, reply list, or a long press on the body.
                    onItemChildViewClick(it, 0)
                }
                // comment body
                rootView.findViewById<LinearLayout>(R.id.ll_comment).shakeClickNoMsg {
                    onItemChildViewClick(it, 2)
                }
                // second-level comment area
                rootView.findViewById<SecondCommentView>(R.id.second_comment_list).shakeClickNoMsg {
                    onItemChildViewClick(it, 3)
                }
                // long press on the comment body
                rootView.findViewById<LinearLayout>(R.id.ll_comment).setOnLongClickListener {
                    onItemChildViewClick(it, 12)
                    // Returning true consumes the long press, so the body's regular click does not
                    // also fire.
                    true
                }
            }

            override fun update(data: CommentBean?) {
                val rootView = this.rootView
                // When user is null, the avatar, the name and the avatar click are left as they
                // were.
                data?.user?.apply {
                    PicUtils.setImageAvatar(rootView.findViewById(R.id.publish_comment_head), this)
                    rootView.findViewById<FontTextView>(R.id.publish_comment_name).text = userName
                    rootView.findViewById<ImageView>(R.id.publish_comment_head).shakeClickNoMsg {
                        // A null userId falls back to 0, and 0 skips navigation to the profile.
                        val id = userId ?: 0
                        if (id != 0L) {
                            AppRouter.nextPerson(id, rootView.context)
                        }
                    }
                }

                val time = TimeUtils.getCreateTimeText(data?.createTime ?: 0)
                val text: String =
                    if (data?.user?.schoolName.isNullOrBlank()) time else "${data?.user?.schoolName}｜$time"
                rootView.findViewById<FontTextView>(R.id.publish_comment_time).text = text
                val mContent = rootView.findViewById<FontTextView>(R.id.publish_comment_content)
                DynamicCommentViewHelper.handleCommentWord(mContent, data, findStandard(data))
                val praiseCount = data?.praiseCount
                rootView.findViewById<FontTextView>(R.id.comment_praise).text =
                    if (praiseCount == null) "0" else if (praiseCount > 999) "999+" else praiseCount.toString()
                rootView.findViewById<TextView>(R.id.iv_tag_top).visibility =
                    if (data?.commentTop == true) View.VISIBLE else View.GONE

                rootView.findViewById<ImageView>(R.id.comment_praise_status).isSelected =
                    data?.praiseStatus == 1
                // Hidden first, so that a null content or a null image list leaves it hidden; only
                // a non-empty list shows it.
                rootView.findViewById<ImageView>(R.id.publish_comment_pic).visibility = View.GONE
                data?.content?.apply {
                    imgList?.apply {
                        if (this.size > 0) {
                            rootView.findViewById<ImageView>(R.id.publish_comment_pic).visibility =
                                View.VISIBLE
                            // Only the first image is shown, and tapping it previews that same
                            // image.
                            val img = this[0].img
                            PicUtils.loadPic(
                                img,
                                rootView.findViewById(R.id.publish_comment_pic)
                            )
                            rootView.findViewById<ImageView>(R.id.publish_comment_pic).setOnClickListener {
                                AppRouter.nextPhotoPreview(img, rootView.context)
                            }
                        } else {
                            rootView.findViewById<ImageView>(R.id.publish_comment_pic).visibility =
                                View.GONE
                        }
                    }
                }
                // Same pattern as the image: the reply list shows only when discussDtoList is
                // non-null and non-empty.
                rootView.findViewById<SecondCommentView>(R.id.second_comment_list).visibility = View.GONE
                data?.apply {
                    discussDtoList?.apply {
                        if (this.size > 0) {
                            rootView.findViewById<SecondCommentView>(R.id.second_comment_list).visibility =
                                View.VISIBLE
                            // Gets the whole bean rather than just the reply list, along with the
                            // shared standard list.
                            rootView.findViewById<SecondCommentView>(R.id.second_comment_list)
                                .updateCommentList(data, allStandardComment)
                        } else {
                            rootView.findViewById<SecondCommentView>(R.id.second_comment_list).visibility =
                                View.GONE
                        }
                    }
                }
                rootView.findViewById<TextView>(R.id.tv_tag_good).visibility =
                    if (data?.commentGood == true) View.VISIBLE else View.GONE
                val userView = rootView.findViewById<ImageView>(R.id.iv_user_degree)
                userView?.apply {
                    // 设置用户等级
                    this.show()
                    val integer = data?.user?.degree
                    // The icon is made visible on every bind, and the degree, possibly null, is
                    // handed over as is.
                    UserDegreeViewHelper.withDegreeSmallView(integer, this)
                }
            }
        }
    }

    /**
     * Returns the first standard comment whose standardId equals the one in the comment content;
     * for example, id 5 matches the entry with standardId 5. A null bean, content or id, or no
     * match, gives null.
     */
    private fun findStandard(data: CommentBean?): StandardCommentDto? {
        data?.content?.standardId?.let { standardId ->
            return allStandardComment.find { standardId == it.standardId }
        }
        return null
    }

}

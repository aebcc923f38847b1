/*
 * Renders a paged list of messages in four row layouts, chosen per item from ascriptionType and
 * eventType. Before items reach the base adapter, setList attaches each message's standard comment
 * by looking up its standardId in a map that is built lazily from
 * CommentConfigHelper.getStandard(). Each holder fills its views in update. Comment-style rows
 * pass their text through handleCommentContent, which measures it against the width left on screen
 * and wraps it in Chinese quotation marks. Row clicks go through onItemChildViewClick with codes
 * 7, 10 or 11, and the follow row also passes the bound MessageBean that update stores in
 * itemView.tag.
 */
package com.xh.fellowstu.message.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chu.adapter.BaseLoadMoreRecyclerViewAdapter
import com.chu.adapter.viewholder.BaseRecyclerViewHolder
import com.xh.android.view.FontTextView
import com.xh.common.bean.User
import com.xh.common.databaseapi.table.MessageBean
import com.xh.common.ext.dp2px
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.shakeClicks
import com.xh.common.ext.showOrHide
import com.xh.common.helper.CommentConfigHelper
import com.xh.common.networkapi.response.StandardCommentDto
import com.xh.common.utils.PicUtils
import com.xh.common.utils.ViewUtils
import com.xh.fellowstu.R
import com.xh.fellowstu.utils.SizeUtils
import com.xuehai.provider.utils.JsonUtil

class MessageAdapter(context: Context) : BaseLoadMoreRecyclerViewAdapter<MessageBean>(context) {

    /**
     * These codes only need to differ from one another: getItemViewType returns them and
     * getViewHolder maps them back to holder classes.
     */
    private val viewTypeNormal = 10001;
    private val viewTypeFollow = 10002;
    private val viewTypeAudit = 10003;
    private val viewTypeAuthority = 10004;

    // 以规范 id 为键的全部规范评论
    private val allStandardComment: HashMap<Int, StandardCommentDto> by lazy {
        // Built once, on the first findStandard call, so later config changes are not seen by this
        // adapter; entries without a standardId are skipped, and a later entry with a repeated id
        // replaces the earlier one.
        val map = HashMap<Int, StandardCommentDto>()
        for (dto in CommentConfigHelper.getStandard()) {
            dto.standardId?.let { map[it] = dto }
        }
        map
    }

    companion object{
        /**
         * STANDARD_LENGTH, the icon width plus 10dp, is the default standardLength of
         * handleCommentContent.
         */
        private val STANDARD_COMMENT_ICON_WIDTH = dp2px(24f)
        private val STANDARD_LENGTH = STANDARD_COMMENT_ICON_WIDTH + dp2px(10f)

        internal val TOP_VIEW_TOP_NORMAL = dp2px(14f) // 顶部布局的上边距
        internal val TOP_VIEW_TOP_ICON = dp2px(STANDARD_COMMENT_ICON_WIDTH / 6)  // 顶部布局的上边距(带规范图标)
        /**
         *  描述：处理带规范的列表的评论内容
         */
        fun handleCommentContent(textView: TextView, content : String, standardComment : StandardCommentDto?, standardLength: Int = STANDARD_LENGTH, iconAddCall: ((haveIcon: Boolean) -> Unit)? = null, usableSizeCall: (((Boolean) -> Float)))
                : SpannableStringBuilder
        {
            // The standard's name becomes the text only when a standard exists and the content is
            // empty; non-empty content is measured and appended instead, so the name and the
            // content are never shown together.
            val result = SpannableStringBuilder()
            val standardSb = StringBuilder()
            // 规范标题
            if (standardComment != null) {
                //  是否带了小图标
                (standardComment.standardImg ?: "").isBlank()
                if (content.isEmpty()) {
                    standardSb.append(standardComment.standardName ?: "")
                }
            }
            // 评论内容
            val usableWidth = usableSizeCall(content.isEmpty() && standardSb.isEmpty() && result.isEmpty())
            if (content.isNotEmpty()) {
                val proxyLength: Int = 0
                // 已经出现了规范标题再拼接内容的时候需要再减去外部引号的宽度
                val contentUsableWidth = (usableWidth - proxyLength - textView.paint.measureText("“${standardSb}”"))
                standardSb.append(ViewUtils.getMesureText(content, textView, contentUsableWidth))
            }

            result.append(standardSb)
            // 如果有值，就需要在外面点上引号
            if (result.isNotEmpty()) {
                result.insert(0, "“")
                result.append("”")
            }
            return result
        }
    }

    /**
     * Returns null both for a null id and for an id that has no entry in the map.
     */
    private fun findStandard(standardId: Int?): StandardCommentDto? {
        standardId?.let { return allStandardComment[it] }
        return null
    }

    override fun setList(list: List<MessageBean>?) {
        // Items are filled before the base class stores them, so holders can read
        // data.standardComment in update; a null list is passed on unchanged.
        list?.forEach { it.standardComment = findStandard(it.standardId) }
        super.setList(list)
    }

    /**
     * An ascriptionType of 2 always selects the follow layout, whatever the eventType. Otherwise
     * eventType 6 to 9 selects the audit layout, 10 or 11 the authority layout, and anything else
     * the normal layout. For example, ascriptionType 2 with eventType 7 gives viewTypeFollow.
     */
    override fun getItemViewType(position: Int, t: MessageBean?): Int {
        super.getItemViewType(position, t)
        val messageItem = getItem(position)
        val type = when(messageItem.ascriptionType){
            2 -> viewTypeFollow
            else -> {
                when(messageItem.eventType) {
                    6, 7, 8, 9 -> viewTypeAudit
                    10, 11 -> viewTypeAuthority
                    else -> viewTypeNormal
                }
            }
        }
        return type
    }

    /**
     * Any unmatched type falls to FollowMessageHolder; the cast lets holders typed on MessageBean
     * be returned where the base expects MessageBean?, and erasure means it is not checked at
     * runtime.
     */
    override fun getViewHolder(viewType: Int): BaseRecyclerViewHolder<MessageBean?>? {
        val viewHolder: BaseRecyclerViewHolder<MessageBean?>? = when (viewType) {
            viewTypeNormal -> MessageViewHolder(context, parent)
            viewTypeAudit -> AuditMessageHolder(context, parent)
            viewTypeAuthority -> AuthorityMessageHolder(context, parent)
            else -> FollowMessageHolder(context, parent)
        } as BaseRecyclerViewHolder<MessageBean?>?

        return viewHolder;
    }

    class MessageViewHolder(context: Context?, parent: ViewGroup?) :
        BaseRecyclerViewHolder<MessageBean>(context, parent) {
        override fun initListener() {
            super.initListener()
            shakeClicks(
                arrayListOf(itemView, itemView, itemView)
            ) { view, _ ->
                onItemChildViewClick(view, 7)
            }
        }

        private var messageBean: MessageBean? = null
        override fun update(data: MessageBean) {
            messageBean = data
            itemView.run {
                // Rows are recycled, so the suffix is hidden on every bind and only eventType 4
                // shows it again; read messages (status 1) use INVISIBLE so the marker keeps its
                // space.
                findViewById<FontTextView>(R.id.tv_message_suffix).visibility = View.GONE
                findViewById<FontTextView>(R.id.tv_read_status).visibility =
                    if (data.status == 1) View.INVISIBLE else View.VISIBLE
                when (data.eventType) {
                    4 -> {
                        findViewById<FontTextView>(R.id.tv_message_content).text = when {
                            // Blank eventContent is shown as empty text rather than whitespace.
                            data.eventContent.trim().isNotEmpty() -> data.eventContent.trim()
                            else -> ""
                        }
                        findViewById<FontTextView>(R.id.tv_message_suffix).visibility = View.VISIBLE
                    }
                    5 -> {
                        findViewById<FontTextView>(R.id.tv_message_content).text = when {
                            data.eventContent.trim().isNotEmpty() -> data.eventContent.trim()

                            else -> ""
                        }
                    }
                    else -> {
                        findViewById<FontTextView>(R.id.tv_message_name).let {
                            it.text =
                                data.fromUserName.trim()

                            /**
                             *  计算出可用宽度
                             */
                            val usableWidth = SizeUtils.getScreenWidth(itemView.context) - SizeUtils.dp2px(72f) - findViewById<FontTextView>(R.id.tv_message_name).paint.measureText(findViewById<FontTextView>(R.id.tv_message_name).text.toString())

                            // Newlines are stripped so the content is measured and shown as a
                            // single line.
                            data.content.trim().replace("\n", "").let { content ->
                                findViewById<FontTextView>(R.id.tv_message_content).text = MessageAdapter.handleCommentContent(findViewById<FontTextView>(R.id.tv_message_content),
                                    content, data.standardComment, usableSizeCall = {
                                        //  内容为空时不加冒号，否则末尾加上冒号
                                        findViewById<FontTextView>(R.id.tv_message_event).text = "  ${data.eventContent.trim()}${if (it) "" else "："}"
                                        // 再计算可用宽度
                                        usableWidth - findViewById<FontTextView>(R.id.tv_message_event).paint.measureText(findViewById<FontTextView>(R.id.tv_message_event).text.toString())
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }

        override fun layoutId() = R.layout.item_message_info
    }

    class FollowMessageHolder(ctx: Context, parent: ViewGroup) :
        BaseRecyclerViewHolder<MessageBean>(ctx, parent) {

        override fun initListener() {
            super.initListener()
            // Both handlers read itemView.tag when the click happens, so they get the bean from
            // the most recent update, not the bean present when the listener was set.
            itemView.findViewById<TextView>(R.id.tv_follow).setOnClickListener {
                onItemChildViewClick(
                    it, 10, itemView.tag
                )
            }
            itemView.shakeClickNoMsg {
                onItemChildViewClick(it, 11, itemView.tag)
            }
        }

        override fun update(data: MessageBean?) {
            if(null == data) return
            // A User is built from the sender fields only so PicUtils can load the avatar.
            val user = User(null, data.fromUserHeadUrl, data.fromUserId, data.fromUserName)
            PicUtils.setImageAvatar(itemView.findViewById<ImageView>(R.id.iv_user_profile), user)
            itemView.run {
                findViewById<FontTextView>(R.id.tv_read_status2).visibility =
                    if (data.status == 1) View.INVISIBLE else View.VISIBLE
                findViewById<TextView>(R.id.tv_user_follow).text =
                    "${data.fromUserName}关注了你"
                findViewById<TextView>(R.id.tv_user_follower_count).let {
                    it.text = data.content.trim()
                }
                // focus drives both the selected state and the label of the follow button, keeping
                // the two in step.
                findViewById<TextView>(R.id.tv_follow).isSelected = data.focus
                findViewById<TextView>(R.id.tv_follow).text = if (data.focus) "已关注" else "关注"
                this.tag = data
            }
        }

        override fun layoutId() = R.layout.item_follow_message
    }

    class AuditMessageHolder(ctx: Context, parent: ViewGroup) :
        BaseRecyclerViewHolder<MessageBean>(ctx, parent) {
        override fun initListener() {
            super.initListener()
            itemView.shakeClickNoMsg {
                onItemChildViewClick(it, 7)
            }
        }

        override fun update(data: MessageBean?) {
            if(null == data) return

            itemView.run {
                findViewById<FontTextView>(R.id.tv_read_status3).visibility =
                    if (data.status == 1) View.INVISIBLE else View.VISIBLE
                // getItemViewType sends only eventType 6 to 9 here, and each of these sets a
                // label.
                when(data.eventType){
                    6, 9 -> findViewById<FontTextView>(R.id.tv_message_state).text ="你的学迹："
                    7 -> findViewById<FontTextView>(R.id.tv_message_state).text ="你的评论："
                    8 -> findViewById<FontTextView>(R.id.tv_message_state).text ="学迹故事："
                }
                //  首先要将内容进行转换
                val parmas = JsonUtil.parseJson(data.content, Parmas::class.java)
                val content = (parmas?.ascriptionContent?.trim()?.toString() ?: "").replace("\n", "")
                /**
                 *  计算出可用宽度
                 */
                val usableWidth = SizeUtils.getScreenWidth(itemView.context) - SizeUtils.dp2px(76f) - findViewById<FontTextView>(R.id.tv_message_state).paint.measureText(findViewById<FontTextView>(R.id.tv_message_state).text.toString()) - findViewById<FontTextView>(R.id.end).paint.measureText(findViewById<FontTextView>(R.id.end).text.toString())

                findViewById<FontTextView>(R.id.tv_content).text = MessageAdapter.handleCommentContent(findViewById<FontTextView>(R.id.tv_content),
                    content, data.standardComment, iconAddCall = { haveIcon ->
                        (itemView.findViewById<LinearLayout>(R.id.ll_top).layoutParams as RelativeLayout.LayoutParams?)?.let {
                            it.topMargin = if (haveIcon) TOP_VIEW_TOP_ICON else TOP_VIEW_TOP_NORMAL
                        }
                        itemView.findViewById<LinearLayout>(R.id.ll_top).requestLayout()
                    }, usableSizeCall = {
                        usableWidth
                    }
                )
                findViewById<FontTextView>(R.id.tv_reason).text = "审核理由：${parmas?.failReason?.trim() ?: ""}"

            }
        }

        override fun layoutId() = R.layout.item_audit_message
    }

    class AuthorityMessageHolder(ctx: Context, parent: ViewGroup) : BaseRecyclerViewHolder<MessageBean>(ctx, parent) {
        override fun initListener() {
            super.initListener()
            itemView.shakeClickNoMsg {
                onItemChildViewClick(it, 7)
            }
        }

        override fun update(data: MessageBean?) {
            if(null == data) return
            itemView.run {
                findViewById<FontTextView>(R.id.tv_read_status4).showOrHide(data.status != 1)
                val content = SpannableStringBuilder(data.eventContent.trim())
                /*
                    ascriptionType == 3 且 eventType == 10 时不追加社区规范
                 */
                if(data.ascriptionType != 3 || data.eventType != 10) {
                    val footer = "《学迹社区规范》"
                    // start is taken before appending so the blue span covers only the footer; for
                    // a 5-character eventContent, the 8-character footer is coloured from 5 to 13.
                    val start = content.length
                    content.append(footer)
                    content.setSpan(ForegroundColorSpan(Color.parseColor("#2F7CBC")), start,
                            content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                findViewById<FontTextView>(R.id.tv_message_content).text = content
            }
        }
        override fun layoutId() = R.layout.item_message_authority_info
    }

    /**
     * Holds the JSON carried in an audit message's content; AuditMessageHolder reads only
     * ascriptionContent and failReason from it.
     */
    class Parmas(var examineId: String, var ascriptionContent: String, var failReason: String)



}

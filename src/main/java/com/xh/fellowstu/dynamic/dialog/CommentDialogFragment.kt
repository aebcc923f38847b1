/*
 * Shows a full-width, bottom-anchored dialog for writing a comment from text, an optional local
 * picture and an optional standard reply, then passes the built Content to a CommentCallBack.
 * initView reads the builder-style setters once, so they must be called before the view is built.
 * On send, uploadImg takes the pending picture path from a static field of the host activity type,
 * checks for empty input and comment permission, disables the send button, uploads any picture,
 * and then calls sendMessage. The button is re-enabled here only when the upload fails.
 */
package com.xh.fellowstu.dynamic.dialog

import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import com.xh.android.base.BaseDialogFragment
import com.xh.android.view.FontTextView
import com.xh.common.databaseapi.table.Content
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.toast
import com.xh.common.helper.CommentConfigHelper
import com.xh.common.manager.UserAuthorityManager
import com.xh.common.networkapi.CommonApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.StandardCommentDto
import com.xh.common.utils.Utils
import com.xh.common.widget.filter.LengthFilter
import com.xh.common.widget.filter.LimitSymbolFilter
import com.xh.fellowstu.R
import com.xh.fellowstu.dynamic.ui.CommentDetailActivity
import com.xh.fellowstu.dynamic.ui.DynamicDetailActivity
import com.xh.fellowstu.dynamic.ui.view.SinglePicView
import com.xh.fellowstu.notice.ui.NoticeDetailActivity
import com.xh.fellowstu.view.comment.CommentStandardSelectView
import com.xh.view.ToastUtil
import android.content.DialogInterface
import com.xh.android.bean.RequestFailBean

class CommentDialogFragment : BaseDialogFragment() {

    /**
     * Read each time the standard-reply selector fires. When false, every selection is refused and
     * standardCommentTip is shown instead.
     */
    private var canUseStandardComment = false
    /**
     * The current standard reply, or null for none. A selector tap can replace it, and its
     * standardId goes into the sent Content.
     */
    var standardCommentDto: StandardCommentDto? = null
    /**
     * Called from onDismiss. It is not called on the picture-button path, which goes through the
     * base onDismiss directly.
     */
    private var mOnClickListener: DialogInterface.OnDismissListener? = null

    private var hintText = ""
    /**
     * Draft text that initView puts back into the input, only when it is non-empty.
     */
    private var content = ""

    fun setHintText(hintText: String = ""): CommentDialogFragment {
        this.hintText = hintText
        return this
    }

    /**
     * The selector callback reads the flag when it runs, so later calls still change the gate. The
     * preselected item is applied only during initView.
     */
    fun initStandard(canUseStandardComment: Boolean, standardCommentDto: StandardCommentDto?): CommentDialogFragment {
        this.canUseStandardComment = canUseStandardComment
        this.standardCommentDto = standardCommentDto
        return this
    }

    private var standardCommentTip: String = "您已经在此学迹使用过一次标准回复，无法再次使用"
    fun setStandardCommentTip(tip: String): CommentDialogFragment {
        standardCommentTip = tip
        return this
    }

    /**
     * If no callback is set, sending without a picture disables the button and sends nothing.
     */
    fun setCommentCallBack(commentCallBack: CommentCallBack) {
        this.commentCallBack = commentCallBack
    }

    private var commentCallBack: CommentCallBack? = null

    companion object {
        /**
         * Handed to LengthFilter as wordRange.second. Typing past 140 characters shows a toast.
         */
        private const val WORD_MAX = 140
        private const val WORD_MIN = 1
        /**
         * Maximum number of newline characters accepted by LimitSymbolFilter.
         */
        private const val LINE_BREAK_MAX = 5
    }

    /**
     * Loaded once, on first access in initView.
     */
    private val allStandardCommentList by lazy { CommentConfigHelper.getShowStandard() }

    private val wordRange by lazy {
        return@lazy Pair(WORD_MIN, WORD_MAX)
    }

    override fun onStart() {
        super.onStart()
        // Returns quietly when no dialog is attached; otherwise the width and gravity are set
        // again on each start.
        val dialog = dialog ?: return
        val window = dialog.window
        if (window != null) {
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            window.attributes = params
        }
    }

    override fun getLayoutId() = R.layout.dialog_comment

    override fun initView() {
        super.initView()
        requireView().findViewById<EditText>(R.id.edit_comment).hint = hintText

        if (content.isNotEmpty()) {
            rootView?.findViewById<EditText>(R.id.edit_comment)?.let {
                it.setText(content)
                // getCommentText reads the text just set, so the cursor lands at the end of the
                // draft.
                it.setSelection(getCommentText().length)
            }
        }

        // Assigning a new array replaces any filters set in the layout. Length is checked first,
        // then the newline count.
        rootView?.findViewById<EditText>(R.id.edit_comment)?.filters = arrayOf(
                LengthFilter(wordRange.second) { len ->
                    toast("评论字数不可大于${len}个字")
                },
                LimitSymbolFilter.limit("\n", LINE_BREAK_MAX) { _, _ ->
                    toast("评论不能输入5个以上的换行符")
                }
        )

        rootView?.findViewById<FontTextView>(R.id.send_comment)?.shakeClickNoMsg {
            uploadImg()
        }

        rootView?.findViewById<FontTextView>(R.id.comment_pic)?.shakeClickNoMsg {
            // Uses the base onDismiss, so mOnClickListener is skipped. The dialog!! call throws if
            // no dialog is attached.
            super.onDismiss(dialog!!)
            commentCallBack?.choosePicDialog()
        }

        rootView?.findViewById<SinglePicView>(R.id.single_pic_view)?.updateView()
        // Preselects standardCommentDto. A refused selection returns false and leaves the stored
        // value as it was.
        rootView?.findViewById<CommentStandardSelectView>(R.id.commentStandardSelectView)?.apply {
            setData(allStandardCommentList)
            setSelect(standardCommentDto)
            setOnSelect { _, dto ->
                if (!canUseStandardComment) {
                    toast(standardCommentTip)
                    false
                } else {
                    standardCommentDto = dto
                    true
                }
            }
            // Focus and the soft-input toggle run 200 ms later, not during initView.
            postDelayed({
                rootView?.findViewById<EditText>(R.id.edit_comment)?.requestFocus()
                Utils.toggleSoftInput(context)
            }, 200)
        }
    }

    override fun initListener() {
        super.initListener()
    }

    private fun uploadImg() {
        // Any context other than the two named activities falls back to CommentDetailActivity's
        // path. A null or empty path means no picture.
        val mLocalPicUrl =
                when (context) {
                    is DynamicDetailActivity -> {
                        DynamicDetailActivity.mLocalPicUrl
                    }
                    is NoticeDetailActivity -> {
                        NoticeDetailActivity.mLocalPicUrl
                    }
                    else -> {
                        CommentDetailActivity.mLocalPicUrl
                    }
                }

        val words = requireView().findViewById<EditText>(R.id.edit_comment).text?.toString()?.trim()
        val standardId = standardCommentDto?.standardId

        // The send is blocked only when text, picture and standard reply are all missing. For
        // example, blank text with standardId 3 passes.
        if (words.isNullOrEmpty()) {
            if (mLocalPicUrl.isNullOrEmpty() && standardId == null) {
                ToastUtil.showShort(context, "输入内容不能为空")
                return
            }
        }

        if (!hasAuthComment(words?.trim(), mLocalPicUrl, standardId)) {
            return
        }

        // Once disabled, the button stays off until updateSendBtnStatus(true) is called or the
        // upload fails.
        updateSendBtnStatus(false)

        // 如果只是使用标准回复，图片不上传
        val content = Content().apply {
            setWords(words)
            setStandardId(standardId)
        }

        if (!mLocalPicUrl.isNullOrEmpty()) {
            CommonApiImpl.getCommonApi().uploadFile(mLocalPicUrl,
                    object : AbstractOnApiListener<String>() {

                        // The uploaded address becomes the only image, with order 1, before the
                        // Content is handed on.
                        override fun onSuccess(data: String) {
                            val imgDto = Content.ImgDto()
                            imgDto.img = data
                            imgDto.order = 1
                            content.setImgList(mutableListOf(imgDto))

                            commentCallBack?.sendMessage(content)
                        }

                        override fun onError(bean: RequestFailBean) {
                            // Re-enables send so the user can retry after the failure is reported.
                            updateSendBtnStatus(true)
                            com.xh.android.utils.Utils.httpFailed(activity, bean)
                        }
                    })
        } else {
            commentCallBack?.sendMessage(content)
        }
    }

    /**
     * Permission is checked only when there is text or a picture. With words null, no picture and
     * standardId 5, the method returns true even when commenting is turned off.
     */
    private fun hasAuthComment(words: String?, localPicUrl: String?, standardId: Int?): Boolean {
        val onlyStandardCommentContent = isOnlyStandardCommentContent(words, localPicUrl, standardId)
        if (!onlyStandardCommentContent) {
            if (!UserAuthorityManager.get().hasAuthComment()) {
                toast("评论权限已关闭")
                return false
            }
        }
        return true
    }

    private fun isOnlyStandardCommentContent(words: String?, localPicUrl: String?, standardId: Int?): Boolean {
        // Uses blank checks, so whitespace-only text counts as absent. A standard reply must also
        // be present.
        return words.isNullOrBlank() && localPicUrl.isNullOrBlank() && standardId != null
    }

    fun setContent(content: String) {
        this.content = content
    }

    /**
     * Returns false when no dialog has been created yet.
     */
    override fun isShowing(): Boolean {
        return if (dialog != null) {
            dialog!!.isShowing
        } else {
            false
        }
    }

    fun getCommentText(): String {
        return rootView?.findViewById<EditText>(R.id.edit_comment)?.text.toString()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base handling of the dismiss.
        mOnClickListener?.onDismiss(dialog)
    }

    override fun dismiss() {
        super.dismiss()
        // Clears the input after dismissing. The stored content field is left unchanged.
        rootView?.findViewById<EditText>(R.id.edit_comment)?.text?.clear()
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.mOnClickListener = listener
    }

    /**
     * Lets the host refresh the picture view outside initView.
     */
    fun updateView() {
        rootView?.findViewById<SinglePicView>(R.id.single_pic_view)?.updateView()
    }

    fun updateSendBtnStatus(isClicked: Boolean) {
        // Sets clickable and enabled together so they stay in step.
        rootView?.findViewById<FontTextView>(R.id.send_comment)?.setClickable(isClicked)
        rootView?.findViewById<FontTextView>(R.id.send_comment)?.isEnabled = isClicked
    }

    /**
     * Implemented by the host. sendMessage receives the finished Content; choosePicDialog is
     * called after the dialog hides for picture selection.
     */
    interface CommentCallBack {

        fun sendMessage(msg: Content)

        fun choosePicDialog()
    }
}

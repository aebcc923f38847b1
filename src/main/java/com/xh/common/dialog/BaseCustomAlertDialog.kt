/*
 * Abstract alert dialog made of a title, a content layout supplied by a subclass and inflated into
 * a size-limited frame, and cancel and confirm buttons. initView fills each part in turn. A null
 * or blank text hides that part together with its divider lines. All views are looked up lazily
 * from rootView. Button taps go to onCancel or onConfirm, which both dismiss the dialog by
 * default; cancel also runs the optional onCancel callback.
 */
package com.xh.common.dialog

import android.view.View
import android.widget.TextView
import com.xh.android.base.BaseRxDialog
import com.xh.common.R
import com.xh.common.ext.gone
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.show
import com.xh.common.view.size.SizeFrameLayout

/**
 * 基础自定义样式弹窗（只在弹窗中间放置自定义view）
 */
abstract class BaseCustomAlertDialog : BaseRxDialog() {

    /**
     * These texts are read only by initView. A null or blank value hides the matching view and its
     * divider.
     */
    var titleText: String? = "标题"

    var cancelText: String? = "取消"

    var confirmText: String? = "确定"

    /**
     * Each lazy lookup yields null if rootView is still null on first access, and that null is
     * then kept, so these views must not be touched before the root view exists.
     */
    protected val titleView by lazy {
        rootView?.findViewById<TextView>(
            R.id.title_tv
        )
    }

    protected val titleLineView by lazy {
        rootView?.findViewById<View>(
            R.id.title_line
        )
    }

    protected val contentView by lazy {
        rootView?.findViewById<SizeFrameLayout>(
            R.id.content_fl
        )
    }

    protected val cancelView by lazy {
        rootView?.findViewById<TextView>(R.id.cancel_tv)
    }

    protected val cancelVLineView by lazy {
        rootView?.findViewById<View>(
            R.id.bottom_vertical_line
        )
    }

    protected val confirmView by lazy {
        rootView?.findViewById<TextView>(R.id.confirm_tv)
    }

    override fun getLayoutId(): Int = R.layout.common_ui_dialog_base_custom_alert

    override fun initView() {
        super.initView()

        initTitleView(titleText)
        // The subclass's layout is inflated as a child of content_fl.
        initContentView(getContentViewId())
        initCancelView(cancelText)
        initConfirmView(confirmText)
    }

    abstract fun getContentViewId(): Int


    /**
     * 初始化title布局view
     */
    open fun initTitleView(titleText: String?) {
        initViewByText(titleView, titleText, titleLineView)
    }


    /**
     * 初始化内容布局
     */
    open fun initContentView(contentViewId: Int) {
        contentView?.apply {
            View.inflate(context, contentViewId, this)
        }
    }

    /**
     * 初始化取消按钮view
     */
    open fun initCancelView(cancelText: String?) {
        initViewByText(cancelView, cancelText, cancelVLineView)
        cancelView?.apply {
            shakeClickNoMsg {
                onCancel(this@BaseCustomAlertDialog)
            }
        }
    }

    /**
     * 初始化确定按钮view
     */
    open fun initConfirmView(confirmText: String?) {
        // The confirm button shares the vertical divider with the cancel button. Because it runs
        // last, the confirm text decides whether that line ends up shown: with a blank cancel and
        // a set confirm, the line is shown.
        initViewByText(confirmView, confirmText, cancelVLineView)
        confirmView?.apply {
            shakeClickNoMsg {
                onConfirm(this@BaseCustomAlertDialog)
            }
        }
    }

    /**
     * Does nothing when textView is null. Otherwise it shows or hides the text view and every
     * auxiliary view together; for example, a blank title hides both title_tv and title_line.
     */
    open fun initViewByText(textView: TextView?, text: String?, vararg auxiliaryViews: View?) {
        if (textView == null) {
            return
        }
        if (text.isNullOrBlank()) {
            textView.gone()
            auxiliaryViews.forEach {
                it?.gone()
            }
        } else {
            textView.text = text
            textView.show()
            auxiliaryViews.forEach {
                it?.show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * 点击"确定"事件
     */
    open fun onConfirm(dialog: BaseCustomAlertDialog) {
        dialog.dismiss()
    }

    /**
     * 点击"取消"事件
     */
    open fun onCancel(dialog: BaseCustomAlertDialog) {
        // The dialog is dismissed before the callback runs. An override that skips super skips
        // both.
        dialog.dismiss()
        onCancel?.invoke()
    }

    /**
     * 点击取消后的回调
     */
    var onCancel: (() -> Unit)? = null

    /**
     * If contentView resolved to null, this call does nothing.
     */
    fun setContentMaxWidth(maxWidth:Int){
        contentView?.changeMaxWidth(maxWidth)
    }

    fun setContentMaxHeight(maxHeight:Int){
        contentView?.changeMaxHeight(maxHeight)
    }
}

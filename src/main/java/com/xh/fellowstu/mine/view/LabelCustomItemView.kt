/*
 * A LinearLayout that shows one custom tag slot: an add panel while the bean has no tag, otherwise
 * the tag text with change and delete controls. bind stores the caller's bean and callback and
 * redraws through updateCustom, which also writes the tag and selection back into that bean. Add
 * or change opens CustomLabelInputDialog. On confirm, the view asks the callback for the full tag
 * list, saves it through MineApiImpl, then updates itself and reports onAdd or onUpdate. Delete
 * calls the server and, in its success handler, reports onDelete and returns to the add state.
 */
package com.xh.fellowstu.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.xh.common.dialog.BaseCustomAlertDialog
import com.xh.common.ext.gone
import com.xh.common.ext.show
import com.xh.common.ext.shakeClickNoMsg
import com.xh.common.ext.shakeClicksNoMsg
import com.xh.common.ext.toast
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.manager.UserAuthorityManager
import com.xh.common.networkapi.MineApiImpl
import com.xh.common.networkapi.reqbean.CustomLabelDeleteReq
import com.xh.common.networkapi.reqbean.CustomLabelSaveReq
import com.xh.fellowstu.R
import com.xh.fellowstu.mine.dialog.CustomLabelInputDialog
import io.reactivex.Single

/**
 *
 * <pre>
 * Desc:这个自定义标签的显示布局，将增加包装到内部处理。
 *
 * </pre>
 */
class LabelCustomItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val mCustomAddView: View by lazy { findViewById<View>(R.id.ll_tag_custom_add) }
    private val mCustomShowView: View by lazy { findViewById<View>(R.id.ll_tag_custom_show) }
    private val mLabelDeleteView: View by lazy { findViewById<View>(R.id.iv_label_delete) }

    private val mCustomTagTv: TextView by lazy { findViewById<TextView>(R.id.tv_tag_custom) }
    private val mCustomTagChangeTv: TextView by lazy { findViewById<TextView>(R.id.tv_tag_custom_change) }
    /**
     * bind stores the caller's Bean reference, so the in-place writes from updateCustom and tag
     * clicks change the caller's object too.
     */
    var bean: Bean = Bean()
        private set
    private var callBack: CallBack? = null

    /**
     * 此处一个标签一个对象，不需要多个标签。
     */
    data class Bean(
        var tag: String? = null,
        var isSelect: Boolean = false
    )

    init {
        /**
         * The lazy view lookups above resolve only against this inflated layout, so they must not
         * be read before this call.
         */
        View.inflate(context, R.layout.view_mine_label_custom_select, this)
        initView()
    }

    private fun initView() {
        arrayListOf(
            mCustomAddView,
            mCustomTagChangeTv
        ).shakeClicksNoMsg { _, id ->
            when (id) {
                // Only the add button checks authority; the change button goes straight to the
                // dialog.
                R.id.ll_tag_custom_add -> {
                    // 权限控制
                    if (!UserAuthorityManager.get().hasAuthCustomTag()) {
                        toast("权限已关闭")
                        return@shakeClicksNoMsg
                    }
                }
            }

            // Without a bound callback or a FragmentManager, the click does nothing and gives no
            // message.
            callBack?.getManager()?.let {
                // The tag is captured before the dialog opens, so on confirm a blank value means
                // add and any other value means edit.
                val oldTag = bean.tag
                CustomLabelInputDialog().apply {
                    mDefTag = oldTag
                    mConfirmCallBack = { inputVal, dialog ->
                        confirmDialog(inputVal, oldTag, dialog)
                    }
                }.apply {
                    // Input checking is handed to the callback's verifyAdd together with this
                    // view.
                    verify = { e ->
                        callBack?.verifyAdd(this@LabelCustomItemView, e)
                    }
                }.show(it)
            }
        }

        mCustomTagTv.setOnClickListener {
            // Selection is kept only locally in the bean; no request is sent.
            mCustomTagTv.isSelected = !mCustomTagTv.isSelected
            bean.isSelect = mCustomTagTv.isSelected
        }

        mLabelDeleteView.shakeClickNoMsg {
            onDeleteCustomLabel()
        }
    }

    /**
     * 绑定数据
     */
    fun bind(bean: Bean, callBack: CallBack?) {
        this.bean = bean
        this.callBack = callBack
        updateCustom(bean.tag, bean.isSelect)

    }

    fun isAddModel(): Boolean {
        // True for a null or empty tag, the same test updateCustom uses to show the add panel.
        return bean.tag.isNullOrEmpty()
    }

    /**
     * select defaults to true, so a freshly saved tag shows as selected, and updateCustom(null)
     * also leaves isSelect true while showing the add panel.
     */
    private fun updateCustom(
        inputVal: String? = null,
        select: Boolean = true
    ) {
        bean.tag = inputVal
        bean.isSelect = select

        if (inputVal.isNullOrEmpty()) {
            mCustomAddView.show()
            mCustomShowView.gone()
        } else {
            mCustomTagTv.text = inputVal
            mCustomTagTv.isSelected = select
            mCustomAddView.gone()
            mCustomShowView.show()
        }
    }


    private fun confirmDialog(inputVal: String, oldTag: String?, dialog: BaseCustomAlertDialog) {
        val callBack = this.callBack
        if (callBack == null) {
            toast("缺少必要参数，请退出重试")
            return
        }
        // The callback builds the complete list including inputVal; that list is what is saved and
        // then passed to onAdd or onUpdate.
        val allTag = callBack.getAllTag(this@LabelCustomItemView, inputVal)
        RxBusinessHelper.autoRequest(
            this,
            confirmToService(allTag),
            {
                // The dialog closes and the view changes only in the success handler, so otherwise
                // the dialog and the old tag stay as they were.
                dialog.dismissDialog()
                updateCustom(inputVal)
                // This uses isNullOrBlank, so an old tag of " " is reported as an add even though
                // isAddModel treats it as an existing tag.
                if (oldTag.isNullOrBlank()) {
                    this@LabelCustomItemView.callBack?.onAdd(this@LabelCustomItemView, inputVal, it)
                } else {
                    this@LabelCustomItemView.callBack?.onUpdate(
                        this@LabelCustomItemView,
                        oldTag, inputVal, it
                    )
                }
            }
        )
    }

    /**
     * 自定义标签确认新增事件，此处兼容编辑情况。
     * @param inputVal List<String> 返回当前处理后的列表
     */
    private fun confirmToService(inputVal: List<String>): Single<List<String>> {
        // The server's reply value is dropped, and the list that was sent is emitted instead.
        return MineApiImpl.saveCustomLabel(CustomLabelSaveReq(inputVal.toMutableList()))
            .map {
                inputVal
            }
    }


    private fun onDeleteCustomLabel() {
        val tag = bean.tag
        if (tag.isNullOrEmpty()) {
            return
        }
        // The loading state is tied to the delete icon while the request runs.
        val deleteCustomLabel: Single<String> = deleteCustomLabel(tag).compose(
            RxBusinessHelper.withLoadingByView(mLabelDeleteView)
        )
        RxBusinessHelper.autoRequest(context, deleteCustomLabel, {
            // onDelete runs before the reset, so the callback still sees the old tag in bean.
            callBack?.onDelete(this, tag)
            updateCustom(null)
        })
    }

    private fun deleteCustomLabel(labelList: String): Single<String> {
        return MineApiImpl.deleteCustomLabel(CustomLabelDeleteReq(labelList))
    }


    interface CallBack {
        fun getManager(): FragmentManager?
        /**
         * 获取所有的有效标签，所有的都包含在内。
         */
        fun getAllTag(view: LabelCustomItemView, newTag: String): List<String>
        fun verifyAdd(view: LabelCustomItemView, inputVal: String): String?
        fun onAdd(view: LabelCustomItemView, newTag: String, allTag: List<String>)
        fun onUpdate(view: LabelCustomItemView, oldTag: String, newTag: String, allTag: List<String>)
        fun onDelete(view: LabelCustomItemView, oldTag: String)
    }
}

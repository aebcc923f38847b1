/*
 * Shows a horizontal row of LabelCustomItemView children: one per tag, plus a trailing empty "+"
 * item while the row is below maxCount. Call bindConfig before initData, because initData reads
 * maxCount to decide whether to add the "+". Every child reports duplicate checks, tag lists and
 * add, update and delete events through one shared callback. allItemView mirrors the child views
 * in the same order. When saveCustomUpdate is set, each change is written to the label record kept
 * by MmkvUtils.
 */
package com.xh.fellowstu.mine.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.xh.common.ext.dp2px
import com.xh.common.mmkv.MmkvUtils

class LabelCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var manager: FragmentManager? = null //显示dialog

    private var saveCustomUpdate: Boolean = false //自动保存
    private var maxCount: Int = 1 //最大可选数量

    private val allItemView: MutableList<LabelCustomItemView> = mutableListOf() //所有标签view

    /**
     * Created once and handed to every item, so all items read the same manager and allItemView.
     */
    private val mCustomLabelCallBack by lazy {//回调
        object : LabelCustomItemView.CallBack {
            override fun getManager(): FragmentManager? {
                return manager
            }

            override fun verifyAdd(view: LabelCustomItemView, tag: String): String? {
                // Checks against every item's bean, including the empty "+" bean; returning null
                // lets the add go ahead.
                if (getAllItemBean().find { tag == it.tag } != null) { //标记重复
                    return "不能重复添加相同标签"
                }
                return null
            }

            /**
             * Returns tags in display order, putting the pending tag in place of the calling view
             * and skipping blank tags, e.g. items [a, caller, c] with tag b give [a, b, c].
             */
            override fun getAllTag(view: LabelCustomItemView, tag: String): List<String> {
                val tagList = mutableListOf<String>()
                allItemView.forEach {
                    if (view == it) {
                        tagList.add(tag)
                    } else {
                        val itemTag = it.bean.tag
                        if (!itemTag.isNullOrBlank()) {
                            tagList.add(itemTag)
                        }
                    }
                }
                return tagList
            }

            override fun onDelete(view: LabelCustomItemView, tag: String) {
                // The last item is removed only when the row holds more than maxCount items.
                if (allItemView.indexOf(view) == allItemView.lastIndex) {//最后一个+
                    if (allItemView.size > maxCount) {
                        removeItemView(view)
                    }
                } else {
                    // In a full row, e.g. maxCount 3 with [a, b, c], deleting a leaves [b, c], and
                    // a new "+" is then appended to give [b, c, +].
                    removeItemView(view)
                    val lastOrNull = allItemView.lastOrNull()
                    if (lastOrNull?.isAddModel() == false) {//添加 "+"
                        createAndAddItemView(LabelCustomItemView.Bean())
                    }
                }
                //删除本地数据
                deleteLocal(tag)
            }

            override fun onAdd(view: LabelCustomItemView, tag: String, allTag: List<String>) {
                // After the "+" item becomes a tag, e.g. maxCount 3 with [a, b], size 2 is below
                // 3, so a new "+" is appended.
                if (allItemView.size < maxCount) {
                    createAndAddItemView(LabelCustomItemView.Bean())
                }
                //更新本地数据
                updateLocal(tag, allTag)
            }

            override fun onUpdate(view: LabelCustomItemView, oldTag: String, newTag: String, allTag: List<String>) {
                //更新本地数据
                updateLocal(newTag, allTag, oldTag)
            }
        }
    }

    /**
     * @param manager 显示dialog
     * @param saveCustomUpdate 自动保存用户选择
     * @param maxCount 最大可选择数
     */
    fun bindConfig(manager: FragmentManager?, saveCustomUpdate: Boolean = false, maxCount: Int) {
        this.manager = manager
        this.maxCount = maxCount
        this.saveCustomUpdate = saveCustomUpdate
    }

    /**
     * @param tagList 所有标签
     * @param selectList 选择标签
     */
    fun initData(tagList: List<String>, selectList: List<String>) {
        // Drops all existing items, so each call rebuilds the row from scratch.
        clearAll()

        val tmpItemBean = mutableListOf<LabelCustomItemView.Bean>()
        tagList.forEach {
            val bean = LabelCustomItemView.Bean(it, selectList.contains(it))
            tmpItemBean.add(bean)
        }
        // With maxCount 3, two tags give [t1, t2, +], and three tags give no "+".
        if (tmpItemBean.size < maxCount) {//末尾 "+"
            tmpItemBean.add(LabelCustomItemView.Bean())
        }
        tmpItemBean.forEach {
            createAndAddItemView(it)
        }
    }

    /**
     * @return 所有选择标签
     */
    fun getSelectTag(): MutableList<String> {
        // Skips selected items whose tag is blank, so the empty "+" bean never appears in the
        // result.
        return getAllItemBean().filter { it.isSelect && !it.tag.isNullOrBlank() }.map { it.tag ?: "" }.toMutableList()
    }

    /**
     * Returns a new list on every call, so changes to it do not affect the items.
     */
    private fun getAllItemBean(): MutableList<LabelCustomItemView.Bean> {
        return allItemView.map { it.bean }.toMutableList()
    }

    private fun clearAll() {
        removeAllViews()
        allItemView.clear()
    }

    /**
     * Removes the view from both the list and the layout, keeping them in step.
     */
    private fun removeItemView(view: LabelCustomItemView) {
        allItemView.remove(view)
        removeView(view)
    }

    private fun createAndAddItemView(bean: LabelCustomItemView.Bean) {
        val itemView = LabelCustomItemView(context)
        itemView.bind(bean, mCustomLabelCallBack)
        // Gives each item a 24dp left margin.
        val margin = generateDefaultLayoutParams()?.apply {
            leftMargin = dp2px(24f)
        }
        addView(itemView, margin)
        allItemView.add(itemView)
    }

    /**
     * Does nothing when there is no stored record; otherwise removes the tag from both labelList
     * and useLabel.
     */
    private fun deleteLocal(tag: String) {
        if (saveCustomUpdate) {
            val userLabelSubmit = MmkvUtils.getUserLabelSubmit()
            if (userLabelSubmit != null) {
                userLabelSubmit.labelList = updateList(userLabelSubmit.labelList, tag, true)
                userLabelSubmit.useLabel = updateList(userLabelSubmit.useLabel, tag, true)
                MmkvUtils.saveUserLabelSubmit(userLabelSubmit, true)
            }
        }
    }

    /**
     * labelList is replaced with allTag. useLabel changes only on a rename (non-blank oldTag), so
     * a newly added tag is not marked as used.
     */
    private fun updateLocal(tag: String, allTag: List<String>, oldTag: String? = null) {
        if (saveCustomUpdate) {
            val userLabelSubmit = MmkvUtils.getUserLabelSubmit()
            if (userLabelSubmit != null) {
                userLabelSubmit.labelList = allTag.toMutableList()
                if (!oldTag.isNullOrBlank()) {
                    userLabelSubmit.useLabel = updateList(userLabelSubmit.useLabel, tag, false, oldTag)
                }
                MmkvUtils.saveUserLabelSubmit(userLabelSubmit, true)
            }
        }
    }

    /**
     * Works on a copy, and a null list becomes empty. A rename keeps the position, e.g. [a, b]
     * with b renamed to c gives [a, c]. If oldTag is absent the list is unchanged, and a delete
     * removes only the first match.
     */
    private fun updateList(data: MutableList<String>?, tag: String, isDelete: Boolean, oldTag: String? = null): MutableList<String> {
        val list = data?.toMutableList() ?: mutableListOf()
        if (isDelete) {
            list.remove(tag)
        } else {
            if (oldTag.isNullOrBlank()) {
                list.add(tag)
            } else {
                val indexOf = list.indexOf(oldTag)
                if (indexOf != -1) {
                    list[indexOf] = tag
                }
            }
        }
        return list
    }

}

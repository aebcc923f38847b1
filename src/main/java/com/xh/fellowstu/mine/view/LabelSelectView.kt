/*
 * A vertical label picker for a profile with three numbered sections: subject tags, mark tags and
 * custom tags. bindSubject and bindMark store their DTO, set the section heading, switch the flow
 * view between single and capped multiple choice, turn the preselected ids into list positions and
 * hand the list to that section's adapter. getSelectSubject and getSelectMark go the other way,
 * mapping the flow view's selected positions back into the stored DTO lists. Call
 * bindFragmentManager before bindCustom, because bindCustom passes the stored manager on to the
 * custom tag view.
 */
package com.xh.fellowstu.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.xh.common.customview.FlowTagView
import com.xh.common.manager.UserDegreeManager
import com.xh.common.networkapi.bean.MarkDto
import com.xh.common.networkapi.bean.MarkInfo
import com.xh.common.networkapi.bean.Subject
import com.xh.common.networkapi.bean.SubjectDto
import com.xh.fellowstu.R
import com.xh.fellowstu.mine.adapter.LabelSelectAdapter

class LabelSelectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val mSubjectTv: TextView by lazy {
        findViewById<TextView>(R.id.tv_tag_subject)
    }
    private val mSubjectFlow: FlowTagView by lazy {
        findViewById<FlowTagView>(R.id.flow_tag_subject)
    }
    private val mConstellationTv: TextView by lazy {
        findViewById<TextView>(R.id.tv_tag_constellation)
    }
    private val mConstellationFlow: FlowTagView by lazy {
        findViewById<FlowTagView>(R.id.flow_tag_constellation)
    }
    private val mCustomTv: TextView by lazy {
        findViewById<TextView>(R.id.tv_custom)
    }
    private val mCustomView: LabelCustomView by lazy {
        findViewById<LabelCustomView>(R.id.labelCustomView)
    }

    /**
     * Each flow view gets its own adapter instance, so the two tag lists never share data.
     */
    private val mSubjectAdapter = LabelSelectAdapter()
    private val mMarkAdapter = LabelSelectAdapter()

    /**
     * Kept so the getSelect methods can turn positions back into objects; they stay null until the
     * matching bind call.
     */
    private var mSubjectDto: SubjectDto? = null
    private var mMarkDto: MarkDto? = null
    private var manager: FragmentManager? = null

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_mine_label_select, this)
        initView()
    }

    private fun initView() {
        mSubjectFlow.setAdapter(mSubjectAdapter)
        mConstellationFlow.setAdapter(mMarkAdapter)
    }

    /**
     * Only read in bindCustom, so binding it after bindCustom leaves the custom view configured
     * with null.
     */
    fun bindFragmentManager(manager: FragmentManager) {
        this.manager = manager
    }

    fun bindSubject(subjectDto: SubjectDto?, select: List<Int> = arrayListOf()) {
        mSubjectDto = subjectDto
        mSubjectTv.text = "1.${subjectDto?.labelName ?: ""}"
        initModelByCount(mSubjectFlow, subjectDto?.count ?: 0)
        val list = subjectDto?.subjectList ?: arrayListOf()
        // indexOfFirst returns -1 for an id not in the list, so select [4, 9] where only 4 is
        // present at index 2 yields [2, -1].
        val chosenPos = select.map { id ->
            list.indexOfFirst { it.subjectId == id }
        }
        mSubjectFlow.setChosenPos(chosenPos)
        mSubjectAdapter.tagBeanList = list
    }

    fun bindMark(markDto: MarkDto?, select: List<Int> = arrayListOf()) {
        mMarkDto = markDto
        mConstellationTv.text = "2.${markDto?.labelName ?: ""}"
        initModelByCount(mConstellationFlow, markDto?.count ?: 0)
        val list = markDto?.markInfo ?: arrayListOf()
        val chosenPos = select.map { id ->
            list.indexOfFirst { it.markId == id }
        }
        mConstellationFlow.setChosenPos(chosenPos)
        mMarkAdapter.tagBeanList = list
    }

    fun bindCustom(
        data: List<String>? = null,
        select: List<String>? = null,
        saveCustomUpdate: Boolean = false
    ) {
        // 自定义标签限制数：最小1个，至多3个
        val numLimit = UserDegreeManager.get().getFunctionCount("custom_tag")
        // A null count gives 1, and other values are clamped to 1..3: 0 becomes 1, 2 stays 2, 5
        // becomes 3.
        val limit = if (numLimit != null) {
            numLimit.coerceAtLeast(1).coerceAtMost(3)
        } else {
            1
        }
        mCustomTv.text = "3.添加自定义标签（限制${limit}个）"
        mCustomView.apply {
            bindConfig(manager, saveCustomUpdate, limit)
            initData(data ?: arrayListOf(), select ?: arrayListOf())
        }
    }

    fun getSelectSubject(): List<Subject> {
        val subjectList = mSubjectDto?.subjectList
        val selectPos = mSubjectFlow.getSelectedPositions()
        // getOrNull plus mapNotNull drop any position outside the list, so with no DTO bound the
        // result is empty instead of throwing.
        return selectPos.mapNotNull { pos ->
            subjectList?.getOrNull(pos)
        }
    }

    fun getSelectMark(): List<MarkInfo> {
        val markInfo = mMarkDto?.markInfo
        val selectPos = mConstellationFlow.getSelectedPositions()
        return selectPos.mapNotNull { pos ->
            markInfo?.getOrNull(pos)
        }
    }

    fun getSelectCustom(): List<String> {
        return mCustomView.getSelectTag()
    }

    private fun initModelByCount(flowTagView: FlowTagView, count: Int) {
        // A count of 0 or 1, including a null DTO, gives single choice; count 3 allows up to three
        // tags.
        if (count > 1) {
            // multiple choice, capped at count
            flowTagView.setmTagCheckMode(2)
            flowTagView.setMaxCount(count)
            flowTagView.setUseMaxCount(true)
        } else {
            // single choice
            flowTagView.setmTagCheckMode(1)
        }
    }

}

/*
 * Shows a non-cancelable dialog of three toggles, area, coach and platform, for choosing scope
 * ids. newInstance stores the previous selection and a listener. initView binds the views and
 * pre-checks the toggles from that selection; it must run before initListener, which uses those
 * lateinit views. On confirm, the checked ids reach onChooseListener only when isChanged finds the
 * set differs from the previous one.
 */
package com.xh.fellowstu.theme.dialog

import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import com.xh.android.base.BaseDialogFragment
import com.xh.fellowstu.R
import kotlin.jvm.JvmStatic

class ChooseTopDialogFragment : BaseDialogFragment() {

    /**
     * Previous selection; it pre-checks the toggles and is the baseline for isChanged.
     */
    var scopeIds: List<Int> = ArrayList()
    var onChooseListener: ((List<Int>) -> Unit)? = null
    lateinit var cancelText: TextView
    lateinit var confirmText: TextView
    lateinit var areaRadioButton: RadioButton
    lateinit var coachRadioButton: RadioButton
    lateinit var platformRadioButton: RadioButton
    lateinit var areaFrameLayout: FrameLayout
    lateinit var coachFrameLayout: FrameLayout
    lateinit var platformFrameLayout: FrameLayout

    companion object {
        @JvmStatic
        fun newInstance(scopeIds: List<Int>, onChooseListener: ((List<Int>) -> Unit)?) =
            ChooseTopDialogFragment().apply {
                this.scopeIds = scopeIds
                this.onChooseListener = onChooseListener
            }
    }

    override fun getLayoutId() = R.layout.dialog_choose_top

    override fun initView() {
        super.initView()
        // Back press and outside taps cannot close the dialog; only cancel or confirm do.
        isCancelable = false
        cancelText = rootView.findViewById(R.id.cancelText)
        confirmText = rootView.findViewById(R.id.confirmText)
        areaRadioButton = rootView.findViewById(R.id.areaRadioButton)
        coachRadioButton = rootView.findViewById(R.id.coachRadioButton)
        platformRadioButton = rootView.findViewById(R.id.platformRadioButton)
        areaFrameLayout = rootView.findViewById(R.id.areaFrameLayout)
        coachFrameLayout = rootView.findViewById(R.id.coachFrameLayout)
        platformFrameLayout = rootView.findViewById(R.id.platformFrameLayout)
        // Scope ids: 1 = area, 2 = platform, 3 = coach
        scopeIds.forEach {
            when (it) {
                1 -> areaRadioButton.isChecked = true
                2 -> platformRadioButton.isChecked = true
                3 -> coachRadioButton.isChecked = true
            }
        }
    }

    override fun initListener() {
        super.initListener()
        cancelText.setOnClickListener { dismissDialog() }
        // Clicking the container flips the button, so a checked RadioButton can also be unchecked
        // from here.
        areaFrameLayout.setOnClickListener { areaRadioButton.isChecked = !areaRadioButton.isChecked }
        coachFrameLayout.setOnClickListener { coachRadioButton.isChecked = !coachRadioButton.isChecked }
        platformFrameLayout.setOnClickListener { platformRadioButton.isChecked = !platformRadioButton.isChecked }
        confirmText.setOnClickListener {
            // If nothing was chosen before and nothing is chosen now, close without calling the
            // listener.
            if (scopeIds.isEmpty() && areaRadioButton.isChecked.not() && coachRadioButton.isChecked.not() && platformRadioButton.isChecked.not()) {
                dismissDialog()
                return@setOnClickListener
            }
            // Ids go in area, coach, platform order, e.g. all checked gives [1, 3, 2].
            val list = mutableListOf<Int>()
            if (areaRadioButton.isChecked)
                list.add(1)
            if (coachRadioButton.isChecked)
                list.add(3)
            if (platformRadioButton.isChecked)
                list.add(2)
            // The dialog closes before the comparison, so it closes whether or not the listener
            // fires.
            dismissDialog()
            if (!isChanged(scopeIds, list))
                return@setOnClickListener
            onChooseListener?.invoke(list)
        }
    }

    /**
     * 判断选中的和之前的比是否改变了
     * @param scopeIds List<Int>
     * @param selectedList List<Int>
     */
    private fun isChanged(
        scopeIds: List<Int>,
        selectedList: List<Int>
    ): Boolean {
        // Both lists are compared as sorted copies. For example, old [1, 2] and new [2, 3] have
        // equal size, but [1, 2] lacks 3, so the result is true.
        val sortedOld = scopeIds.sorted()
        val sortedNew = selectedList.sorted()
        if (sortedOld.size != sortedNew.size)
            return true
        return !sortedOld.containsAll(sortedNew)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

/*
 * Opens UserExportDynamicActivity from the fragment's activity, or does nothing when there is
 * none.
 */
package com.xh.fellowstu.main.ui

import com.xh.fellowstu.mine.ui.UserExportDynamicActivity

/**
 * 导出动态的回调
 */
class PersonFragmentInitViewAction(private val fragment: PersonFragment):()->Unit {
    override fun invoke(){
        fragment.activity?.let {  UserExportDynamicActivity.open(it) }}}

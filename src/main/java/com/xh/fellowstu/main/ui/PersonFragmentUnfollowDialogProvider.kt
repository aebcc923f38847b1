/*
 * Builds a new UnfollowDialog on every call instead of reusing one.
 */
package com.xh.fellowstu.main.ui

import com.xh.fellowstu.mine.view.UnfollowDialog

// 取消关注的弹框
object PersonFragmentUnfollowDialogProvider:()->UnfollowDialog
{   override fun invoke(): UnfollowDialog {
        return UnfollowDialog()}}

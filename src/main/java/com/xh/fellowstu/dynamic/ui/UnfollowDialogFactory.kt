/*
 * Singleton factory that returns a new UnfollowDialog on every call.
 */
package com.xh.fellowstu.dynamic.ui

import com.xh.fellowstu.mine.view.UnfollowDialog

private object UnfollowDialogFactory : Function0<UnfollowDialog> {
    override fun invoke(): UnfollowDialog = UnfollowDialog()
}

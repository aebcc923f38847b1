/*
 * Singleton object usable wherever a function taking a DynamicUpdateAction is expected.
 */
package com.xh.fellowstu.dynamic.ui

import com.xh.common.utils.DynamicUpdateAction

private object DynamicUpdateActionHandler : Function1<DynamicUpdateAction, Unit> {
    override fun invoke(action: DynamicUpdateAction) {
    }
}

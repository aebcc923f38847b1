/*
 * Callback with no arguments that sets the detail activity's collect status to true.
 */
package com.xh.fellowstu.dynamic.ui

private class CollectStatusUpdater(
    private val activity: DynamicDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.updateCollectStatus(true)
    }
}

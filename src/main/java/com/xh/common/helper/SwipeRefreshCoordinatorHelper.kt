/*
 * Gates a SwipeRefreshLayout on an AppBarLayout's position. withAppBar feeds each vertical offset
 * into changeVerticalOffset, which stores it and enables pull-to-refresh only while the offset is
 * at least zero and the controller is not loading more.
 */
package com.xh.common.helper

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chu.refresh.core.RefreshListController
import com.google.android.material.appbar.AppBarLayout

class SwipeRefreshCoordinatorHelper(private val swipeRefreshLayout: SwipeRefreshLayout, private val refreshController: RefreshListController<*>) {
    var mVerticalOffset = 0

    fun withAppBar(appBarLayout: AppBarLayout) {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            changeVerticalOffset(verticalOffset)
        })
    }

    fun checkSwipeRefreshCanEnabled() {
        // Only the stored offset is consulted here, not the load-more state.
        swipeRefreshLayout.isEnabled = swipeRefreshCanEnabled()
    }

    fun changeVerticalOffset(verticalOffset: Int) {
        mVerticalOffset = verticalOffset
        swipeRefreshLayout.isEnabled = swipeRefreshCanEnabled() && !refreshController.isMoreLoading()
    }

    private fun swipeRefreshCanEnabled(): Boolean {
        return mVerticalOffset >= 0
    }
}

/*
 * Base fragment that inflates layoutId() without attaching it, then calls initView with mRootView
 * already set, and drops that reference when the view is destroyed. The other overrides forward
 * resume, hidden, view-created and user-visible changes to Sensors Data auto-tracking.
 */
package com.xh.imaging.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

abstract class BaseFragment : Fragment() {
    protected var mRootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached here because the fragment manager adds the returned view to the container.
        mRootView = inflater.inflate(layoutId(), container, false)

        // Runs before onCreateView returns, so getView() is still null; subclasses must reach
        // their views through mRootView.
        initView()

        return mRootView
    }

    override fun onDestroyView() {
        // Released first so the view tree is not held while the fragment lives without a view,
        // such as on the back stack.
        mRootView = null
        super.onDestroyView()
    }

    protected abstract fun layoutId(): Int

    protected abstract fun initView()

    open override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}

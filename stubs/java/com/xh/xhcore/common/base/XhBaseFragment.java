// Stand-in for the maker's core library (xhcore, not served): fragment that reads its arguments and builds its presenter.
package com.xh.xhcore.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class XhBaseFragment extends Fragment implements IBaseView {
    protected View mRootView;
    private XhBasePresenter mPresenter;

    public abstract XhBasePresenter initPresenter();

    protected abstract int layoutId();

    protected void getBundleData() {
    }

    public void initView() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundleData();
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.attach(this);
        }
    }

    public XhBasePresenter getPresenter() {
        return mPresenter;
    }

    public void requestFailed(String... msgs) {
        if (msgs != null && msgs.length > 0) {
            showToast(msgs[0]);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }
}

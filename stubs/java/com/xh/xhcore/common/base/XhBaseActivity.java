// Stand-in for the maker's core library (xhcore, not served): activity that builds its presenter, sets its layout and calls initView.
package com.xh.xhcore.common.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class XhBaseActivity extends AppCompatActivity implements IBaseView {
    private XhBasePresenter mPresenter;

    public abstract XhBasePresenter initPresenter();

    protected abstract int getLayoutResId();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.attach(this);
        }
        setXHContentView();
        initView();
    }

    protected void setXHContentView() {
        setContentView(getLayoutResId());
    }

    public void initView() {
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
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }
}

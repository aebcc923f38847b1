/*
 * Gives an activity a pull-to-refresh controller and exposes it through the BaseRefreshView
 * methods, each of which forwards to that controller. initView builds the controller through the
 * overridable createRefreshController and then initialises its views. initData then initialises
 * its data, so the field must already be set by the time initData runs.
 */
package com.xh.android.refresh;

import com.chu.refresh.core.RefreshController;
import com.chu.refresh.core.listener.OnRefreshListener;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.android.base.BaseActivity;
import com.xh.android.refresh.presenter.BaseRefreshPresenter;
import com.xh.android.refresh.view.BaseRefreshView;

public abstract class BaseRefreshActivity<TView extends BaseRefreshView, TPresenter extends BaseRefreshPresenter<TView>> extends BaseActivity<TView, TPresenter> implements BaseRefreshView {
    private RefreshController refreshController;

    @Override
    public void initView() {
        super.initView();
        // createRefreshController is a hook that subclasses replace to return a specialised
        // controller, and their getRefreshController overrides cast this field back to that type.
        refreshController = createRefreshController();
        refreshController.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // refreshController is only assigned in initView, so calling this before initView throws a
        // NullPointerException.
        refreshController.initData();
    }

    /**
     * 创建刷新控制
     */
    protected RefreshController createRefreshController() {
        return new RefreshController(context, rootView);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        getRefreshController().setOnRefreshListener(onRefreshListener);
    }

    public RefreshController getRefreshController() {
        // Returns null until initView has run.
        return refreshController;
    }

    @Override
    public void setPullDownRefreshEnabled(boolean pullDownRefreshEnabled) {
        getRefreshController().setPullDownRefreshEnabled(pullDownRefreshEnabled);
    }

    @Override
    public void setAutoPullDownRefresh(boolean isAutoPullDownRefresh) {
        getRefreshController().setAutoPullDownRefresh(isAutoPullDownRefresh);
    }

    @Override
    public void setRefreshType(int refreshType) {
        getRefreshController().setRefreshType(refreshType);
    }

    @Override
    public void refreshBegin(int... when) {
        // The varargs array is handed on unchanged, and a call with no arguments passes an empty
        // array.
        getRefreshController().refreshBegin(when);
    }

    @Override
    public void refreshComplete() {
        getRefreshController().refreshComplete();
    }

    @Override
    public void refreshError(Throwable throwable) {
        getRefreshController().refreshError(throwable);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports the focus change to Matrix's AppMethodBeat after the superclass has handled it.
        AppMethodBeat.at(this, hasFocus);
    }

}

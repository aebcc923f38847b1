/*
 * Gives a fragment a pull-to-refresh controller with the same lifecycle as the activity variant.
 * initView builds the controller through the overridable createRefreshController and initialises
 * its views, and initData then initialises its data. Every BaseRefreshView method forwards to this
 * controller.
 */
package com.xh.android.refresh;

import com.chu.refresh.core.RefreshController;
import com.chu.refresh.core.listener.OnRefreshListener;
import com.xh.android.base.BaseFragment;
import com.xh.android.refresh.presenter.BaseRefreshPresenter;
import com.xh.android.refresh.view.BaseRefreshView;

public abstract class BaseRefreshFragment<TView extends BaseRefreshView, TPresenter extends BaseRefreshPresenter<TView>> extends BaseFragment<TView, TPresenter> implements BaseRefreshView {
    private RefreshController refreshController;

    @Override
    public void initView() {
        super.initView();
        // Subclasses override createRefreshController to supply a specialised controller, and
        // their getRefreshController overrides cast this field back to it.
        refreshController = createRefreshController();
        refreshController.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // Needs initView to have run first, since that is where refreshController is assigned;
        // otherwise this throws a NullPointerException.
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
        // Passes the varargs array on as is, so no arguments means an empty array.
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
}

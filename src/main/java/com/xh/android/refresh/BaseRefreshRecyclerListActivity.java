/*
 * Supplies the list activity with a RecyclerView-based controller built around the adapter from
 * createAdapter, and narrows getRefreshController to that type.
 */
package com.xh.android.refresh;

import com.chu.refresh.core.RefreshRecyclerController;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.android.refresh.presenter.BaseRefreshListPresenter;
import com.xh.android.refresh.view.BaseRefreshListView;

public abstract class BaseRefreshRecyclerListActivity<TView extends BaseRefreshListView<TModel>, TPresenter extends BaseRefreshListPresenter<TView>, TModel> extends BaseRefreshListActivity<TView, TPresenter, TModel> implements BaseRefreshListView<TModel> {

    @Override
    public RefreshRecyclerController<TModel> getRefreshController() {
        return (RefreshRecyclerController<TModel>) super.getRefreshController();
    }

    @Override
    protected RefreshRecyclerController<TModel> createRefreshController() {
        // Runs from initView in BaseRefreshActivity, so createAdapter is called there, before
        // initData.
        return new RefreshRecyclerController<TModel>(context, rootView, createAdapter());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports the focus change to AppMethodBeat after the superclass chain has done the same.
        AppMethodBeat.at(this, hasFocus);
    }
}

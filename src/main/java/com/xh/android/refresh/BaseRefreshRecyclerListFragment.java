/*
 * Supplies the list fragment with a RecyclerView-based controller wrapping the adapter from
 * createAdapter, and narrows getRefreshController to that type.
 */
package com.xh.android.refresh;

import com.chu.refresh.core.RefreshRecyclerController;
import com.xh.android.refresh.presenter.BaseRefreshListPresenter;
import com.xh.android.refresh.view.BaseRefreshListView;

public abstract class BaseRefreshRecyclerListFragment<TView extends BaseRefreshListView<TModel>, TPresenter extends BaseRefreshListPresenter<TView>, TModel> extends BaseRefreshListFragment<TView, TPresenter, TModel> implements BaseRefreshListView<TModel> {

    @Override
    public RefreshRecyclerController<TModel> getRefreshController() {
        return (RefreshRecyclerController<TModel>) super.getRefreshController();
    }

    @Override
    protected RefreshRecyclerController<TModel> createRefreshController() {
        // Called from initView, so that is when createAdapter runs.
        return new RefreshRecyclerController<TModel>(context,rootView, createAdapter());
    }
}

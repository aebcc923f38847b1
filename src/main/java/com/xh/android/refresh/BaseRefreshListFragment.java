/*
 * Adds paged list behaviour to the refresh fragment: getRefreshController narrows the controller
 * to RefreshListController, and the list methods of BaseRefreshListView forward to it. Subclasses
 * must override createRefreshController to return a list controller, and the recycler subclass
 * builds one around createAdapter.
 */
package com.xh.android.refresh;

import com.chu.adapter.IListAdapter;
import com.chu.refresh.core.RefreshListController;
import com.chu.refresh.core.listener.OnRefreshPageListener;
import com.xh.android.refresh.presenter.BaseRefreshListPresenter;
import com.xh.android.refresh.view.BaseRefreshListView;

import java.util.List;

public abstract class BaseRefreshListFragment<TView extends BaseRefreshListView<TModel>, TPresenter extends BaseRefreshListPresenter<TView>, TModel> extends BaseRefreshFragment<TView, TPresenter> implements BaseRefreshListView<TModel> {

    @Override
    public RefreshListController<TModel> getRefreshController() {
        // Throws ClassCastException unless createRefreshController produced a
        // RefreshListController, because the base fragment's default builds a plain
        // RefreshController.
        return (RefreshListController<TModel>) super.getRefreshController();
    }

    public void setOnRefreshPageListener(OnRefreshPageListener onRefreshPageListener) {
        getRefreshController().setOnRefreshPageListener(onRefreshPageListener);
    }


    @Override
    public void refreshComplete(List<TModel> models) {
        // Passes the loaded models on, alongside the inherited no-argument refreshComplete.
        getRefreshController().refreshComplete(models);
    }

    @Override
    public void setMoreViewBackgroundResource(int id) {
        getRefreshController().setMoreViewBackgroundResource(id);
    }

    @Override
    public void setMoreTextViewColor(int color) {
        getRefreshController().setMoreTextViewColor(color);
    }

    @Override
    public void registerAdapterLoadMore(Class<? extends IListAdapter> adapter, boolean isLoadMore) {
        getRefreshController().registerAdapterLoadMore(adapter, isLoadMore);
    }

    /**
     * 创建列表Adapter，子类必须实现
     */
    protected abstract IListAdapter<TModel> createAdapter();
}

/*
 * Extends the refresh activity with paged list behaviour: getRefreshController narrows the
 * controller to RefreshListController, and the list methods of BaseRefreshListView forward to it.
 * The controller is still built by createRefreshController, which a subclass must override to
 * return a list controller. The recycler subclass does this using createAdapter.
 */
package com.xh.android.refresh;

import com.chu.adapter.IListAdapter;
import com.chu.refresh.core.RefreshListController;
import com.chu.refresh.core.listener.OnRefreshPageListener;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.android.refresh.presenter.BaseRefreshListPresenter;
import com.xh.android.refresh.view.BaseRefreshListView;

import java.util.List;

public abstract class BaseRefreshListActivity<TView extends BaseRefreshListView<TModel>, TPresenter extends BaseRefreshListPresenter<TView>, TModel> extends BaseRefreshActivity<TView, TPresenter> implements BaseRefreshListView<TModel> {

    @Override
    public RefreshListController<TModel> getRefreshController() {
        // This is an unchecked cast that throws ClassCastException unless createRefreshController
        // produced a RefreshListController.
        return (RefreshListController<TModel>) super.getRefreshController();
    }

    public void setOnRefreshPageListener(OnRefreshPageListener onRefreshPageListener) {
        getRefreshController().setOnRefreshPageListener(onRefreshPageListener);
    }


    @Override
    public void refreshComplete(List<TModel> models) {
        // Hands the loaded models to the list controller, alongside the no-argument
        // refreshComplete inherited from the base activity.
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports the focus change to AppMethodBeat after the superclass call, whose own override
        // also reports it.
        AppMethodBeat.at(this, hasFocus);
    }
}

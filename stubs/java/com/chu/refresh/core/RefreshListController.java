// Stand-in for com.chu.refresh.core.RefreshListController (not served): pages a list adapter through OnRefreshPageListener (page 1 on refresh, then the next page).
package com.chu.refresh.core;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chu.adapter.IListAdapter;
import com.chu.refresh.core.listener.OnErrorViewListener;
import com.chu.refresh.core.listener.OnRefreshPageListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RefreshListController<T> extends RefreshController<T> {
    protected IListAdapter<T> listAdapter;
    protected final TextView moreView;
    protected View emptyView;
    protected View errorView;
    private OnRefreshPageListener onRefreshPageListener;
    private final Map<Class<?>, Boolean> loadMoreAdapters = new HashMap<>();
    private int pageIndex;
    private boolean moreLoading;
    private boolean noMoreData;
    private boolean moreFailed;
    private CharSequence noMoreDataTips = "没有更多了";

    public RefreshListController(Context context, View rootView, IListAdapter<T> listAdapter) {
        super(context, rootView);
        this.listAdapter = listAdapter;
        moreView = new TextView(context);
        moreView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        moreView.setPadding(padding, padding, padding, padding);
        moreView.setOnClickListener(v -> {
            if (moreFailed) {
                moreFailed = false;
                loadMore();
            }
        });
    }

    /** Shows or hides the load-more row for the current adapter and list. */
    protected abstract void bindMoreView();

    /** Shows a state view (empty or error, possibly null) in place of the items. */
    protected abstract void showState(View view);

    protected abstract void showItems();

    protected void notifyListChanged() {
        listAdapter.notifyDataSetChanged();
        switchAdapter(listAdapter.getList());
    }

    public void switchAdapter(List<T> list) {
        if (list == null || list.isEmpty()) {
            showState(emptyView);
        } else {
            showItems();
        }
    }

    public IListAdapter<T> getListAdapter() {
        return listAdapter;
    }

    public void setListAdapter(IListAdapter<T> listAdapter) {
        this.listAdapter = listAdapter;
        bindMoreView();
    }

    public void setOnRefreshPageListener(OnRefreshPageListener onRefreshPageListener) {
        this.onRefreshPageListener = onRefreshPageListener;
        runPendingRefresh();
    }

    @Override
    protected boolean hasRefreshListener() {
        return super.hasRefreshListener() || onRefreshPageListener != null;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isMoreLoading() {
        return moreLoading;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public View getErrorView() {
        return errorView;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public void registerAdapterLoadMore(Class<? extends IListAdapter> adapter, boolean isLoadMore) {
        loadMoreAdapters.put(adapter, isLoadMore);
        bindMoreView();
    }

    protected boolean isLoadMore() {
        return listAdapter != null && Boolean.TRUE.equals(loadMoreAdapters.get(listAdapter.getClass()));
    }

    public void setMoreViewBackgroundResource(int id) {
        moreView.setBackgroundResource(id);
    }

    public void setMoreTextViewColor(int color) {
        moreView.setTextColor(color);
    }

    public void setNoMoreDataTips(String tips) {
        noMoreDataTips = tips;
        updateMoreText();
    }

    private void updateMoreText() {
        moreView.setText(moreFailed ? "加载失败，点击重试" : noMoreData ? noMoreDataTips : "正在加载…");
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        moreLoading = false;
        noMoreData = false;
        moreFailed = false;
        super.onRefresh();
        if (onRefreshPageListener != null) onRefreshPageListener.onRefresh(pageIndex);
    }

    /** Run when the load-more row comes into view; asks for the next page unless a load is running or all is loaded. */
    protected void onMoreShown() {
        if (!moreFailed) handler.post(this::loadMore);
    }

    private void loadMore() {
        if (refreshing || moreLoading || noMoreData || moreFailed || !isLoadMore() || listAdapter.getList().isEmpty()) return;
        moreLoading = true;
        setRefreshType(LOAD_MORE);
        pageIndex++;
        updateMoreText();
        if (onRefreshPageListener != null) onRefreshPageListener.onRefresh(pageIndex);
    }

    @Override
    public void refreshComplete() {
        super.refreshComplete();
        moreLoading = false;
        updateMoreText();
    }

    /** Page 1 (or below) replaces the items, later pages append; an empty page means nothing more to load. */
    public void refreshComplete(List<T> list) {
        if (pageIndex <= 1) {
            listAdapter.setList(list);
        } else {
            listAdapter.addList(list);
        }
        noMoreData = list == null || list.isEmpty();
        refreshComplete();
        bindMoreView();
        notifyListChanged();
    }

    @Override
    public void refreshError(Throwable throwable) {
        if (moreLoading) {
            pageIndex--;
            moreFailed = true;
        }
        super.refreshError(throwable);
        if (listAdapter.getList().isEmpty()) {
            View view = errorView != null ? errorView : emptyView;
            if (view instanceof OnErrorViewListener) ((OnErrorViewListener) view).onViewError(throwable);
            showState(view);
        }
    }
}

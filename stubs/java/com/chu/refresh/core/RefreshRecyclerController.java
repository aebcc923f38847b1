// Stand-in for com.chu.refresh.core.RefreshRecyclerController (not served): pages a RecyclerView (id contentView) with load-more and empty states.
package com.chu.refresh.core;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chu.adapter.BaseLoadMoreRecyclerViewAdapter;
import com.chu.adapter.IListAdapter;
import com.chu.refresh.core.adapter.InnerRecyclerListAdapter;
import com.chu.refresh.core.listener.OnSwitchAdapterListener;
import com.xh.common.R;

public class RefreshRecyclerController<T> extends RefreshListController<T> {
    private RecyclerView contentView;
    private OnSwitchAdapterListener onSwitchAdapterListener;
    private boolean autoSwitchLayoutManager = true;
    private boolean refreshAdapterAtOnce = true;

    public RefreshRecyclerController(Context context, View rootView, IListAdapter<T> listAdapter) {
        super(context, rootView, listAdapter);
    }

    @Override
    public void initView() {
        super.initView();
        contentView = rootView.findViewById(R.id.contentView);
        contentView.setAdapter((RecyclerView.Adapter<?>) listAdapter);
        bindMoreView();
    }

    public RecyclerView getContentView() {
        return contentView;
    }

    @Override
    public void setListAdapter(IListAdapter<T> listAdapter) {
        super.setListAdapter(listAdapter);
        if (contentView != null && !(contentView.getAdapter() instanceof InnerRecyclerListAdapter)) contentView.setAdapter((RecyclerView.Adapter<?>) listAdapter);
    }

    public void setOnSwitchAdapterListener(OnSwitchAdapterListener onSwitchAdapterListener) {
        this.onSwitchAdapterListener = onSwitchAdapterListener;
    }

    /** When on (the default), a grid list shows its empty or blank state in a LinearLayoutManager. */
    public void setAutoSwitchLayoutManager(boolean autoSwitchLayoutManager) {
        this.autoSwitchLayoutManager = autoSwitchLayoutManager;
    }

    /** When off, refreshed items reach the RecyclerView on the next frame, outside any running layout or scroll. */
    public void setRefreshAdapterAtOnce(boolean refreshAdapterAtOnce) {
        this.refreshAdapterAtOnce = refreshAdapterAtOnce;
    }

    @Override
    protected void notifyListChanged() {
        if (refreshAdapterAtOnce) {
            super.notifyListChanged();
        } else {
            handler.post(super::notifyListChanged);
        }
    }

    @Override
    protected void bindMoreView() {
        if (listAdapter instanceof BaseLoadMoreRecyclerViewAdapter) {
            ((BaseLoadMoreRecyclerViewAdapter<?>) listAdapter).setMoreView(isLoadMore() ? moreView : null, this::onMoreShown);
        }
    }

    /** Hides the items without showing the empty view, e.g. while a different list loads. */
    public void showBlankAdapter() {
        showInnerAdapter(null);
    }

    @Override
    protected void showState(View view) {
        showInnerAdapter(view);
        if (onSwitchAdapterListener != null) onSwitchAdapterListener.switchEmptyAdapter();
    }

    @Override
    protected void showItems() {
        if (contentView.getAdapter() != listAdapter) contentView.setAdapter((RecyclerView.Adapter<?>) listAdapter);
        if (onSwitchAdapterListener != null) onSwitchAdapterListener.switchListAdapter();
    }

    private void showInnerAdapter(View view) {
        RecyclerView.LayoutManager manager = contentView.getLayoutManager();
        if (autoSwitchLayoutManager && (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager)) {
            contentView.setLayoutManager(new LinearLayoutManager(context));
        }
        contentView.setAdapter(new InnerRecyclerListAdapter(view));
    }
}

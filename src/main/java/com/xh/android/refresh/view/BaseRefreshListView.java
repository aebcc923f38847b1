package com.xh.android.refresh.view;

import com.chu.adapter.IListAdapter;

import java.util.List;

/**
 * Refresh view that also takes a page of models and styles its load-more footer.
 */
public interface BaseRefreshListView<TModel> extends BaseRefreshView {
    void refreshComplete(List<TModel> models);

    void setMoreViewBackgroundResource(int id);

    void setMoreTextViewColor(int color);

    void registerAdapterLoadMore(Class<? extends IListAdapter> adapter, boolean isLoadMore);
}

// Stand-in for com.chu.refresh.core.RefreshAbsListController (not served): pages a ListView (id contentView); load-more, empty and error rows are footers.
package com.chu.refresh.core;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.chu.adapter.IListAdapter;
import com.xh.common.R;

public class RefreshAbsListController<T> extends RefreshListController<T> {
    private ListView contentView;
    private View stateView;
    private boolean moreShown;

    public RefreshAbsListController(Context context, View rootView, IListAdapter<T> listAdapter) {
        super(context, rootView, listAdapter);
    }

    @Override
    public void initView() {
        super.initView();
        contentView = rootView.findViewById(R.id.contentView);
        contentView.setAdapter((ListAdapter) listAdapter);
        contentView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (moreShown && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) onMoreShown();
            }
        });
        bindMoreView();
    }

    @Override
    protected void bindMoreView() {
        if (contentView == null) return;
        boolean show = isLoadMore() && !listAdapter.getList().isEmpty();
        if (show != moreShown) {
            if (show) {
                contentView.addFooterView(moreView, null, false);
            } else {
                contentView.removeFooterView(moreView);
            }
            moreShown = show;
        }
    }

    @Override
    protected void showState(View view) {
        if (view == stateView) return;
        showItems();
        if (view != null) contentView.addFooterView(view, null, false);
        stateView = view;
    }

    @Override
    protected void showItems() {
        if (stateView != null) contentView.removeFooterView(stateView);
        stateView = null;
    }
}

// Stand-in for com.chu.adapter.BaseHeaderRecyclerViewAdapter (not served): a load-more adapter with header views above the items.
package com.chu.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHeaderRecyclerViewAdapter<T> extends BaseLoadMoreRecyclerViewAdapter<T> {
    private final List<View> headerViews = new ArrayList<>();

    public BaseHeaderRecyclerViewAdapter(Context context) {
        super(context);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        headerViews.clear();
        notifyDataSetChanged();
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    @Override
    public int getHeadViewCount() {
        return headerViews.size();
    }

    @Override
    protected View getHeadView(int index) {
        return headerViews.get(index);
    }
}

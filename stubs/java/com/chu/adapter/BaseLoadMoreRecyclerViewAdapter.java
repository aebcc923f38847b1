// Stand-in for com.chu.adapter.BaseLoadMoreRecyclerViewAdapter (not served): a list adapter with a load-more row below the items.
package com.chu.adapter;

import android.content.Context;
import android.view.View;

public abstract class BaseLoadMoreRecyclerViewAdapter<T> extends BaseListRecyclerViewAdapter<T> {
    private View moreView;
    private Runnable onMoreShown;

    public BaseLoadMoreRecyclerViewAdapter(Context context) {
        super(context);
    }

    /** Set by the refresh controller; a null view turns the row off. onMoreShown runs whenever the row is bound. */
    public void setMoreView(View moreView, Runnable onMoreShown) {
        this.moreView = moreView;
        this.onMoreShown = onMoreShown;
    }

    @Override
    protected View getMoreView() {
        return getList().isEmpty() ? null : moreView;
    }

    @Override
    protected void onMoreViewShown() {
        if (onMoreShown != null) onMoreShown.run();
    }
}

/*
 * Minimal RefreshLayout that only loads more. After inflation it watches each direct RecyclerView
 * child, and a downward scroll that reaches the bottom calls onLoadMore once. mLoading blocks
 * further calls until finishLoadMore or finishLoadMoreWithNoMoreData; the latter also sets
 * mNoMoreData, which only finishRefresh clears. Load more stays off until setEnableLoadMore(true)
 * and also needs a listener.
 */
package com.xh.questiontype.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 包着一个列表的布局：列表滑到底部时触发加载更多，直到 finishLoadMore 或没有更多数据；不提供下拉手势
 */
public class QTSmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mLoading;
    private boolean mNoMoreData;
    private OnRefreshLoadMoreListener mListener;

    public QTSmartRefreshLayout(Context context) {
        super(context);
    }

    public QTSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present at inflation are watched; a RecyclerView added later never
        // triggers loading.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                ((RecyclerView) getChildAt(i)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        // dy > 0 is a scroll toward the end, and canScrollVertically(1) returning
                        // false means the bottom is reached.
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            autoLoadMore();
                        }
                    }
                });
            }
        }
    }

    private void autoLoadMore() {
        if (mEnableLoadMore && !mLoading && !mNoMoreData && mListener != null) {
            mLoading = true;
            mListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // The success flag is ignored; a refresh only re-allows loading after a no-more-data
        // finish and leaves mLoading as it was.
        mNoMoreData = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // Clears only the in-flight flag, so the next bottom scroll can load again.
        mLoading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        return this;
    }
}

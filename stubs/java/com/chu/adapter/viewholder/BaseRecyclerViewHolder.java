// Stand-in for com.chu.adapter.viewholder.BaseRecyclerViewHolder (not served): inflates layoutId() and binds one item.
package com.chu.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chu.adapter.IListAdapter;
import com.chu.adapter.config.AdapterConfig;
import com.chu.adapter.config.ViewInjector;

public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {
    private IListAdapter.OnItemChildViewClickListener onItemChildViewClickListener;
    private T data;

    /** The layout is inflated into a frame that takes over the layout's own params. */
    public BaseRecyclerViewHolder(Context context, ViewGroup parent) {
        super(new FrameLayout(context));
        if (layoutId() != 0) {
            View content = LayoutInflater.from(context).inflate(layoutId(), parent, false);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            if (lp != null) itemView.setLayoutParams(lp);
            int height = lp == null || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            ((FrameLayout) itemView).addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        inject();
    }

    public BaseRecyclerViewHolder(View view) {
        super(view);
        inject();
    }

    private void inject() {
        ViewInjector injector = AdapterConfig.getInstance().getViewInjector();
        if (injector != null) injector.inject(this, itemView);
    }

    public abstract int layoutId();

    public abstract void update(T data);

    public void initListener() {
    }

    public void bindData(T data) {
        this.data = data;
        update(data);
    }

    public void setOnItemChildViewClickListener(IListAdapter.OnItemChildViewClickListener listener) {
        this.onItemChildViewClickListener = listener;
    }

    public void onItemChildViewClick(View view, int flag) {
        onItemChildViewClick(view, flag, data);
    }

    public void onItemChildViewClick(View view, int flag, Object data) {
        if (onItemChildViewClickListener != null) {
            onItemChildViewClickListener.onItemChildViewClick(view, getAdapterPosition(), flag, data);
        }
    }
}

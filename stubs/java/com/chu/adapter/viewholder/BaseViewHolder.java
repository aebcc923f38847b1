// Stand-in for com.chu.adapter.viewholder.BaseViewHolder (not served): a ListView row inflated from layoutId().
package com.chu.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chu.adapter.IListAdapter;
import com.chu.adapter.config.AdapterConfig;
import com.chu.adapter.config.ViewInjector;

public abstract class BaseViewHolder<T> {
    protected View rootView;
    private IListAdapter.OnItemChildViewClickListener onItemChildViewClickListener;
    private int position;
    private T data;

    public BaseViewHolder(Context context) {
        rootView = LayoutInflater.from(context).inflate(layoutId(), null);
        ViewInjector injector = AdapterConfig.getInstance().getViewInjector();
        if (injector != null) injector.inject(this, rootView);
    }

    public abstract int layoutId();

    public abstract void update(T data);

    public void initListener() {
    }

    public View getRootView() {
        return rootView;
    }

    public void bindData(int position, T data) {
        this.position = position;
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
            onItemChildViewClickListener.onItemChildViewClick(view, position, flag, data);
        }
    }
}

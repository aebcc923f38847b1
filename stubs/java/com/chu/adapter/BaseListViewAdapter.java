// Stand-in for com.chu.adapter.BaseListViewAdapter (not served): a ListView adapter whose rows come from getViewHolder().
package com.chu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chu.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewAdapter<T> extends BaseAdapter implements IListAdapter<T> {
    protected Context context;
    private final List<T> items = new ArrayList<>();
    private OnItemChildViewClickListener onItemChildViewClickListener;

    public BaseListViewAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder<T> getViewHolder(int viewType);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> holder;
        if (convertView == null || convertView.isAttachedToWindow()) {
            holder = getViewHolder(getItemViewType(position));
            holder.setOnItemChildViewClickListener((view, p, flag, data) -> {
                if (onItemChildViewClickListener != null) onItemChildViewClickListener.onItemChildViewClick(view, p, flag, data);
            });
            holder.initListener();
            convertView = holder.getRootView();
            convertView.setTag(holder);
        } else {
            holder = (BaseViewHolder<T>) convertView.getTag();
        }
        holder.bindData(position, getItem(position));
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemChildViewClickListener(OnItemChildViewClickListener listener) {
        this.onItemChildViewClickListener = listener;
    }

    @Override
    public List<T> getList() {
        return items;
    }

    @Override
    public void setList(List<T> list) {
        if (list == items) return;
        items.clear();
        if (list != null) items.addAll(list);
    }

    @Override
    public void addList(List<T> list) {
        if (list != null) items.addAll(list);
    }

    @Override
    public void remove(int position) {
        items.remove(position);
    }

    public void clear() {
        items.clear();
    }
}

// Stand-in for com.chu.adapter.IListAdapter (not served): the list side shared by the chu adapters.
package com.chu.adapter;

import android.view.View;

import java.util.List;

public interface IListAdapter<T> {
    List<T> getList();

    void setList(List<T> list);

    void addList(List<T> list);

    T getItem(int position);

    void remove(int position);

    void notifyDataSetChanged();

    interface OnItemChildViewClickListener {
        void onItemChildViewClick(View view, int position, int flag, Object data);
    }
}

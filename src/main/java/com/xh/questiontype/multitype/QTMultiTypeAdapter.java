/*
 * RecyclerView adapter that serves mixed item classes from one list. register appends a class and
 * its binder to two parallel lists, and a binder's position there is its view type.
 * getItemViewType finds the item's class, and onCreateViewHolder and the bind, attach and detach
 * calls forward to the binder at that type. All binders share the question given to the
 * constructor.
 */
package com.xh.questiontype.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.questiontype.bean.QTQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型列表适配器：按数据的类找到注册的 QTItemViewBinder
 */
public class QTMultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final QTQuestion mQTQuestion;
    private final List<Class<?>> mClasses = new ArrayList<>();
    private final List<QTItemViewBinder<?, ?>> mBinders = new ArrayList<>();
    private final List<Object> mItems = new ArrayList<>();

    public QTMultiTypeAdapter(QTQuestion qtQuestion) {
        mQTQuestion = qtQuestion;
    }

    public QTQuestion getQTQuestion() {
        return mQTQuestion;
    }

    public <T> void register(Class<? extends T> clazz, QTItemViewBinder<T, ?> binder) {
        // Lets the binder reach the question; if the same class is registered twice, the first
        // binder keeps it as its type, since lookup uses indexOf.
        binder.mAdapter = this;
        mClasses.add(clazz);
        mBinders.add(binder);
    }

    /**
     * Replaces the items without notifying; refreshItems adds the full-data notification.
     */
    public void setItems(List<?> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    public void refreshItems(List<?> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    public void loadMoreItems(List<?> items) {
        // Example: with 20 items, a page of 10 inserts positions 20 to 29.
        int start = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public List<?> getDataList() {
        // Returns the live internal list, not a copy.
        return mItems;
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> clazz = mItems.get(position).getClass();
        int index = mClasses.indexOf(clazz);
        // An exact class match wins; otherwise the first registered superclass or interface is
        // used, e.g. with Object then String registered, an Integer item gets type 0.
        for (int i = 0; index < 0 && i < mClasses.size(); i++) {
            if (mClasses.get(i).isAssignableFrom(clazz)) {
                index = i;
            }
        }
        if (index < 0) {
            // Any item class with no match fails here, during layout.
            throw new IllegalStateException("未注册的数据类型：" + clazz.getName());
        }
        return index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mBinders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((QTItemViewBinder<Object, RecyclerView.ViewHolder>) mBinders.get(holder.getItemViewType()))
                .onBindViewHolder(holder, mItems.get(position));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        ((QTItemViewBinder<Object, RecyclerView.ViewHolder>) mBinders.get(holder.getItemViewType())).onViewAttachedToWindow(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        ((QTItemViewBinder<Object, RecyclerView.ViewHolder>) mBinders.get(holder.getItemViewType())).onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}

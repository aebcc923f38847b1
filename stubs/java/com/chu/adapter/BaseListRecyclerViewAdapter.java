// Stand-in for com.chu.adapter.BaseListRecyclerViewAdapter (not served): binds a list to holders from getViewHolder().
package com.chu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chu.adapter.viewholder.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder<T>> implements IListAdapter<T> {
    private static final int TYPE_HEAD = -1000;
    private static final int TYPE_MORE = -2000;
    protected Context context;
    protected ViewGroup parent;
    private final List<T> items = new ArrayList<>();
    private OnItemChildViewClickListener onItemChildViewClickListener;
    private GridLayoutManager gridManager;
    private GridLayoutManager.SpanSizeLookup previousLookup;

    public BaseListRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseRecyclerViewHolder<T> getViewHolder(int viewType);

    public int getItemViewType(int position, T t) {
        return 0;
    }

    /** Rows shown above the list (header views). */
    public int getHeadViewCount() {
        return 0;
    }

    protected View getHeadView(int index) {
        return null;
    }

    /** The load-more row below the list, or null when none is shown. */
    protected View getMoreView() {
        return null;
    }

    protected void onMoreViewShown() {
    }

    private boolean isListPosition(int position) {
        int index = position - getHeadViewCount();
        return index >= 0 && index < items.size();
    }

    @Override
    public int getItemCount() {
        return getHeadViewCount() + items.size() + (getMoreView() != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - getHeadViewCount();
        if (index < 0) return TYPE_HEAD - position;
        if (index >= items.size()) return TYPE_MORE;
        return getItemViewType(index, items.get(index));
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.parent = parent;
        if (viewType == TYPE_MORE || viewType <= TYPE_HEAD) {
            View view = viewType == TYPE_MORE ? getMoreView() : getHeadView(TYPE_HEAD - viewType);
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new BaseRecyclerViewHolder<T>(view) {
                @Override
                public int layoutId() {
                    return 0;
                }

                @Override
                public void update(T data) {
                }
            };
        }
        BaseRecyclerViewHolder<T> holder = getViewHolder(viewType);
        holder.setOnItemChildViewClickListener((view, position, flag, data) -> {
            if (onItemChildViewClickListener != null) {
                onItemChildViewClickListener.onItemChildViewClick(view, position - getHeadViewCount(), flag, data);
            }
        });
        holder.initListener();
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder<T> holder, int position) {
        if (isListPosition(position)) {
            holder.bindData(items.get(position - getHeadViewCount()));
        } else if (getItemViewType(position) == TYPE_MORE) {
            onMoreViewShown();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseRecyclerViewHolder<T> holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && !isListPosition(holder.getLayoutPosition())) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    /** Header and load-more rows take a whole row in a grid. */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            gridManager = manager;
            final GridLayoutManager.SpanSizeLookup previous = manager.getSpanSizeLookup();
            previousLookup = previous;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isListPosition(position) ? previous.getSpanSize(position) : manager.getSpanCount();
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (gridManager != null) gridManager.setSpanSizeLookup(previousLookup);
        gridManager = null;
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
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public void remove(int position) {
        items.remove(position);
    }
}

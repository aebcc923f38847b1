/*
 * Adjusts a RecyclerView's layout so that some items span the full width. The first compat wraps a
 * grid's span-size lookup and keeps the previous lookup in a field for delegation. The second
 * compat widens a single view holder depending on the layout manager.
 */
package com.xh.android.refresh.compat;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chu.refresh.core.adapter.InnerRecyclerListAdapter;
import com.tencent.matrix.trace.core.AppMethodBeat;

@Deprecated
public class LayoutManagerCompat {
    /**
     * Holds the lookup that was installed before compat replaced it, so the replacement can
     * delegate to it; each call to compat overwrites it.
     */
    GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public void compat(final RecyclerView recyclerView){
        AppMethodBeat.i(56796);
        // The layout manager and adapter are read once here and captured by the new lookup, so the
        // lookup never sees a later swap of either.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();

        //处理网格
        if (layoutManager instanceof GridLayoutManager){
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // With an InnerRecyclerListAdapter every position gets the whole span count, for
            // example 3 on a three-column grid; with any other adapter the saved lookup decides.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    AppMethodBeat.i(67383);
                    //如果是刷新，加载更多占满一行
                    if (adapter instanceof InnerRecyclerListAdapter){
                        int spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
                        AppMethodBeat.o(67383);
                        return spanCount;
                    }else{
                        int spanSize = spanSizeLookup.getSpanSize(position);
                        AppMethodBeat.o(67383);
                        return spanSize;
                    }
                }
            });
        }
        AppMethodBeat.o(56796);
    }

    public void compat(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder){
        AppMethodBeat.i(56805);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids take the second branch, while
        // any other layout manager is left untouched.
        if(layoutManager instanceof StaggeredGridLayoutManager){
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams){
                ((StaggeredGridLayoutManager.LayoutParams)layoutParams).setFullSpan(true);
            }
        }else if(layoutManager instanceof LinearLayoutManager){
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            // Only missing LayoutParams are filled in, with MATCH_PARENT for both width and
            // height; existing params are kept as they are.
            if (layoutParams == null){
                layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                viewHolder.itemView.setLayoutParams(layoutParams);
            }
        }
        AppMethodBeat.o(56805);
    }
}

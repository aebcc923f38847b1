/*
 * Wrap layout for tags: each adapter item becomes a child, added in order, and measure and layout
 * place children left to right, starting a new row when the next child plus margins would pass the
 * padded width. Selection is a sorted set of positions; a tag click updates it by check mode,
 * mirrors it onto the children through setSelected, then gives the listener an ascending copy.
 * Adapter changes rebuild all children and drop selections that are out of range.
 */
package com.xh.common.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 流式标签：子view由adapter生成，按行依次排列，超出宽度换行；选中的标签 setSelected(true)
 * 选择模式 mTagCheckMode：0 不可选，1 单选（再次点击取消），2 多选（可限制最大数），3 单选（必须保留一个）
 */
public class FlowTagView extends ViewGroup {

    public interface OnTagSelectListener {
        void onItemSelect(FlowTagView parent, List<Integer> selectList);
    }

    private ListAdapter mAdapter;
    private int mTagCheckMode = 0;
    private int mMaxCount = Integer.MAX_VALUE;
    private boolean mUseMaxCount = false;
    /**
     * The set is sorted, so positions come out ascending, and positions past the child count set
     * by setChosenPos are held until the next reload drops them.
     */
    private final TreeSet<Integer> mSelected = new TreeSet<>();
    private OnTagSelectListener mOnTagSelectListener;

    /**
     * Both a change and an invalidation rebuild every child from scratch.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    public FlowTagView(Context context) {
        this(context, null);
    }

    public FlowTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The observer comes off the old adapter before going onto the new one, so the old adapter no
     * longer rebuilds this view, and a null adapter leaves no children.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reloadData();
    }

    public void setmTagCheckMode(int mode) {
        mTagCheckMode = mode;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public void setUseMaxCount(boolean useMaxCount) {
        mUseMaxCount = useMaxCount;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        mOnTagSelectListener = listener;
    }

    /**
     * 设置选中位置，负数忽略；数据刷新后超出范围的位置被丢弃
     */
    public void setChosenPos(List<Integer> chosenPos) {
        // The selection is replaced, not merged, and no listener call is made here.
        mSelected.clear();
        if (chosenPos != null) {
            for (Integer pos : chosenPos) {
                if (pos != null && pos >= 0) {
                    mSelected.add(pos);
                }
            }
        }
        updateSelectedState();
    }

    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(mSelected);
    }

    private void reloadData() {
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Selections past the new count are dropped, e.g. {1,4} with 3 items becomes {1}.
        mSelected.removeIf(pos -> pos >= count);
        for (int i = 0; i < count; i++) {
            final int position = i;
            // convertView is passed as null, so the adapter creates every child fresh on each
            // reload.
            View child = mAdapter.getView(i, null, this);
            // The index is captured at creation, which stays correct because any data change
            // rebuilds all children.
            child.setOnClickListener(v -> onTagClick(position));
            addView(child);
        }
        updateSelectedState();
    }

    private void onTagClick(int position) {
        // Mode 1 toggles a lone selection, mode 2 toggles within the optional max, mode 3 selects
        // but never deselects, and other modes ignore clicks. In mode 2 with a max of 2 and {0,3}
        // selected, clicking 5 returns early with no callback.
        boolean selected = mSelected.contains(position);
        switch (mTagCheckMode) {
            case 1:
                mSelected.clear();
                if (!selected) mSelected.add(position);
                break;
            case 2:
                if (selected) {
                    mSelected.remove(position);
                } else if (!mUseMaxCount || mSelected.size() < mMaxCount) {
                    mSelected.add(position);
                } else {
                    return;
                }
                break;
            case 3:
                // Clicking the current choice in mode 3 changes nothing and sends no callback.
                if (selected) return;
                mSelected.clear();
                mSelected.add(position);
                break;
            default:
                return;
        }
        updateSelectedState();
        if (mOnTagSelectListener != null) {
            mOnTagSelectListener.onItemSelect(this, getSelectedPositions());
        }
    }

    private void updateSelectedState() {
        // Child index i stands for adapter position i, which holds because reloadData adds one
        // child per item in order.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(mSelected.contains(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width lets every child sit on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, totalHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // widthUsed of 0 lets each child measure against the full padded width, since the row
            // it will land on is not known yet.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 check puts an oversized child alone on a row instead of wrapping
            // forever. With a max of 300, a row at 250 and a child of 80, the child starts a new
            // row.
            if (lineWidth > 0 && lineWidth + cw > maxLineWidth) {
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        totalHeight += lineHeight;
        // EXACTLY keeps the given width; otherwise the width is the widest row plus padding, then
        // clamped by resolveSize under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This uses the same wrap rule as onMeasure, so the rows match the measured height.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin, top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    /**
     * Margin params are required because measure and layout cast every child's params to
     * MarginLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}

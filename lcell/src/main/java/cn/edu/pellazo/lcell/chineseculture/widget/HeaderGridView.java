/*
 * HeaderGridView keeps header views in a list and wraps the adapter in HeaderAdapter when
 * setAdapter is called. HeaderAdapter puts each header row in front of the real items. For each
 * header row, its first cell returns the header inside a FullWidthLayout, and the rest of the
 * row's cells return invisible fillers of the same height. Item positions are shifted before they
 * reach the wrapped adapter, and the wrapped adapter's change events are passed on so the grid
 * refreshes.
 */
package cn.edu.pellazo.lcell.chineseculture.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部的 GridView：每个头部独占一整行，占用 numColumns 个格子（第一个格子放头部，其余留空），
 * 所以条目的位置要减去 头部数 × 列数。头部要在 setAdapter 之前加入。
 */
public class HeaderGridView extends GridView {

    /**
     * Headers in the order they were added; a header's index here is its header row.
     */
    private final List<View> mHeaderViews = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers or a null adapter, the adapter is passed through unwrapped and the grid
        // behaves like a plain GridView.
        super.setAdapter(mHeaderViews.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    /**
     * 头部的容器：宽度撑满整个 GridView，而不是一列。
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures at the grid's last measured content width instead of one column's width.
            // For example, a grid 1080 px wide with 24 px padding on each side gives an exact
            // width of 1032.
            int width = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        private final List<FullWidthLayout> mContainers = new ArrayList<>();

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            for (View header : mHeaderViews) {
                FullWidthLayout container = new FullWidthLayout(getContext());
                // A view can have only one parent, so the header is detached from any earlier
                // container first, for example when setAdapter runs a second time.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                container.addView(header);
                mContainers.add(container);
            }
            // Passes the wrapped adapter's change and invalidation events to this adapter's own
            // observers, which include the grid.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            // A column count below 1 is treated as 1. For example, 2 headers in 3 columns take 6
            // cells.
            return mHeaderViews.size() * Math.max(getNumColumns(), 1);
        }

        @Override
        public int getCount() {
            // For example, 6 header cells plus 10 items gives 16 positions.
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header cells have no data. Position 7 with 6 header cells maps to item 1 of the
            // wrapped adapter.
            return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and filler cells are never enabled, so taps on them are not reported as item
            // clicks.
            return position >= headerCells() && mAdapter.isEnabled(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because header cells are disabled, which makes the grid ask isEnabled for each
            // position.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Header cells use the grid's own special view types, which are not counted here, so
            // the wrapped adapter's count is enough.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // 头部和空格子不参与复用
            if (position < headerCells()) {
                // With 3 columns, position 3 is a header cell (type header-or-footer) and position
                // 4 is a filler (type ignore), so neither is recycled into item views.
                return position % Math.max(getNumColumns(), 1) == 0 ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : ITEM_VIEW_TYPE_IGNORE;
            }
            return mAdapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return mAdapter.getView(position - headerCells(), convertView, parent);
            }
            int columns = Math.max(getNumColumns(), 1);
            if (position % columns == 0) {
                // Position 3 with 3 columns gives container 1, the second header.
                return mContainers.get(position / columns);
            }
            // 空格子与头部同高：GridView 按一行最后一个格子的底边排下一行
            View empty = new View(parent.getContext());
            empty.setVisibility(INVISIBLE);
            // A filler at position 4 with 3 columns takes container 1's measured height, which is
            // 0 until that container has been measured.
            empty.setMinimumHeight(mContainers.get(position / columns).getMeasuredHeight());
            return empty;
        }
    }
}

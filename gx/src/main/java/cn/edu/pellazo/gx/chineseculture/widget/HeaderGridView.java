/*
 * Lets full-width header views sit above a GridView's items by wrapping whatever adapter is set in
 * a HeaderAdapter. That adapter reports one grid row of cells per header. The first cell returns
 * the header inside a HeaderContainer, which measures itself as wide as the whole grid. The other
 * cells in the row return invisible Placeholders of the same height. Header count and column count
 * are read live, so adding a header needs only a data-set notification.
 */
package cn.edu.pellazo.gx.chineseculture.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加头部的 GridView：每个头部占满一整行。位置从头部算起，每个头部占一行的格子数，
 * 例如两列时第一个头部是位置 0、1，adapter 的第一项在 2 × 头部数。头部不能点击。
 */
public class HeaderGridView extends GridView {

    /**
     * Holds the headers in row order. Entries are only ever added.
     */
    private final List<HeaderContainer> mHeaders = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        HeaderContainer container = new HeaderContainer(getContext());
        container.addView(view);
        mHeaders.add(container);
        // Before setAdapter there is nothing to notify. The header is counted once an adapter is
        // set, since HeaderAdapter reads mHeaders on every call.
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderAdapter) {
            ((HeaderAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // After this, getAdapter returns the wrapper, not the adapter passed in.
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    private int columns() {
        int columns = getNumColumns();
        // A count of zero or less is treated as one, so the division and modulo in getView always
        // have a positive divisor.
        return columns > 0 ? columns : 1;
    }

    /**
     * 头部的外层：宽度撑满整个 GridView，盖住同一行的其余格子
     */
    private class HeaderContainer extends FrameLayout {

        HeaderContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is forced to the grid's inner width so the header spans all columns. While
            // the grid has no measured width, the given spec is kept.
            int width = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 头部所在行的其余格子：不显示，高度和头部相同
     */
    private static class Placeholder extends View {
        HeaderContainer header;

        Placeholder(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the header's last measured height so the whole row is as tall as the header.
            // It is 0 when no header is linked.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header == null ? 0 : header.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(new DataSetObserver() {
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
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header cells have no item and an id of -1, and later positions shift down by
            // headerCells. With 3 columns and 2 headers, headerCells is 6, so position 7 is
            // adapter item 1.
            return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mHeaders.isEmpty() && mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            // Returns false for every header cell, so headers and their placeholders are never
            // clickable.
            return position >= headerCells() && mAdapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // ITEM_VIEW_TYPE_IGNORE keeps the grid from recycling header cells, so convertView
            // never carries one back here.
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : mAdapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                // With 3 columns, position 3 is header 1 itself, and positions 4 and 5 are its
                // placeholders. A new placeholder is built on every call.
                HeaderContainer header = mHeaders.get(position / columns());
                if (position % columns() == 0) {
                    return header;
                }
                Placeholder placeholder = new Placeholder(parent.getContext());
                placeholder.header = header;
                return placeholder;
            }
            return mAdapter.getView(position - headerCells(), convertView, parent);
        }
    }
}

// Stand-in for the baoyz SwipeMenuListView com.baoyz.swipemenulistview.SwipeMenuListView: a ListView
// whose rows get a menu from the SwipeMenuCreator behind their content. Dragging a row sideways (leftwards
// for DIRECTION_LEFT, the menu then on the right; rightwards for DIRECTION_RIGHT, menu on the left)
// uncovers it; a tap on a menu item is reported to the OnMenuItemClickListener, and the menu closes
// unless the listener returns true. Taps on the content still reach the OnItemClickListener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    private int direction = DIRECTION_LEFT;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private SwipeRow touchedRow;
    private boolean swiping;

    public interface OnMenuItemClickListener {
        /** index: of the item in the menu; return true to keep the menu open */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipeIfSideways(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && startSwipeIfSideways(event)) {
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touchedRow.drag(event.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    touchedRow.settle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void down(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        swiping = false;
        View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
        SwipeRow row = child instanceof SwipeRow ? (SwipeRow) child : null;
        // one open menu at a time
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SwipeRow && getChildAt(i) != row) {
                ((SwipeRow) getChildAt(i)).close();
            }
        }
        touchedRow = row;
        if (row != null) {
            row.start();
        }
    }

    private boolean startSwipeIfSideways(MotionEvent event) {
        float dx = event.getX() - downX;
        if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
            swiping = true;
        }
        return swiping;
    }

    /** A row: the list's own row view over its menu. */
    private final class SwipeRow extends FrameLayout {
        final View content;
        private final LinearLayout menuView;
        private float startTranslation;

        SwipeRow(Context context, View content, final SwipeMenu menu) {
            super(context);
            this.content = content;
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                View itemView = items.get(i).createView();
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getPositionForView(SwipeRow.this);
                        if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            close();
                        }
                    }
                });
                menuView.addView(itemView);
            }
            int gravity = direction == DIRECTION_RIGHT ? Gravity.START : Gravity.END;
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void start() {
            startTranslation = content.getTranslationX();
        }

        void drag(float dx) {
            float width = menuView.getWidth();
            float translation = startTranslation + dx;
            translation = direction == DIRECTION_RIGHT ? Math.max(0, Math.min(width, translation)) : Math.max(-width, Math.min(0, translation));
            content.setTranslationX(translation);
        }

        void settle() {
            // Only the distance dragged decides the outcome here: past half the menu width the
            // menu opens, otherwise it closes. The library's row also opens or closes on a fast
            // fling.
            if (Math.abs(content.getTranslationX()) > menuView.getWidth() / 2f) {
                content.animate().translationX(direction == DIRECTION_RIGHT ? menuView.getWidth() : -menuView.getWidth());
            } else {
                close();
            }
        }

        void close() {
            content.animate().translationX(0);
        }
    }

    /** Puts each row of the list's adapter into a SwipeRow with a menu from the creator. */
    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                // The library sets the row's view type on each new menu before the creator fills
                // it. This stub does not, so the creator cannot tell one row type from another.
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeRow(parent.getContext(), content, menu);
            }
            row.content.setTranslationX(0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}

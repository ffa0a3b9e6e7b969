// Stand-in for the yanzhenjie SwipeRecyclerView 1.0.x com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter:
// subclasses make a row's content view (onCreateContentView) and its holder (onCompatCreateViewHolder);
// when the SwipeMenuRecyclerView has a SwipeMenuCreator that gives the row menu items, the content is
// wrapped in a layout that swipes sideways to show them.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private SwipeMenuCreator swipeMenuCreator;
    private OnSwipeMenuItemClickListener swipeMenuItemClickListener;

    void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        this.swipeMenuCreator = swipeMenuCreator;
    }

    void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        swipeMenuItemClickListener = listener;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (swipeMenuCreator != null) {
            SwipeMenu leftMenu = new SwipeMenu();
            SwipeMenu rightMenu = new SwipeMenu();
            swipeMenuCreator.onCreateMenu(leftMenu, rightMenu, viewType);
            if (!leftMenu.getMenuItems().isEmpty() || !rightMenu.getMenuItems().isEmpty()) {
                contentView = new SwipeMenuLayout(parent.getContext(), contentView, leftMenu, rightMenu, swipeMenuItemClickListener);
            }
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);
}

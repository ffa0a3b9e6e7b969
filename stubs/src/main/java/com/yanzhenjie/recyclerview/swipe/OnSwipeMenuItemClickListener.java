// Stand-in for the yanzhenjie SwipeRecyclerView 1.0.x com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener:
// told which menu item of which row was tapped, and on which side (SwipeMenuRecyclerView.LEFT_DIRECTION
// or RIGHT_DIRECTION).
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {

    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}

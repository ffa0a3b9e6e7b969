// Stand-in for the baoyz SwipeMenuListView com.baoyz.swipemenulistview.SwipeMenuCreator: fills the menu
// of each new row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

// Stand-in for the yanzhenjie SwipeRecyclerView 1.0.x com.yanzhenjie.recyclerview.swipe.Closeable: the
// open swipe menu handed to a menu click, which the listener can close.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {

    void smoothCloseMenu();
}

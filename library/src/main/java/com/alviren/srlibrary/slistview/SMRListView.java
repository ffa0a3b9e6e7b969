/*
 * Decides, from the list's scroll position, whether a pull may start: down only at the very top of
 * the list, up only when the last item sits exactly on the bottom edge.
 */
package com.alviren.srlibrary.slistview;

import android.content.Context;
import android.util.AttributeSet;

import com.alviren.srlibrary.interfaceutil.PullableUtil;

/**
 * 可下拉刷新、上拉加载的ListView，根据列表滚动位置判断是否允许拉动
 */

public class SMRListView extends SMListView implements PullableUtil {

    public SMRListView(Context context) {
        super(context);
    }

    public SMRListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SMRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True for an empty adapter, or when item 0 is shown and its view's top is not above the
     * list's top edge; a top of -5 means it is partly scrolled off, so the result is false.
     */
    @Override
    public boolean canPullDown() {
        boolean rs = true;
        if (getCount() == 0) {
            // 没有item的时候也可以下拉刷新
            rs = true;
        } else if (getFirstVisiblePosition() == 0
                && getChildAt(0) != null && getChildAt(0).getTop() >= 0) {
            // 滑到ListView的顶部了
            rs = true;
        } else {
            rs = false;
        }

        return rs;
    }

    @Override
    public boolean canPullUp() {
        boolean rs = false;

        // getChildAt counts only attached views, so the last item's child index is last minus
        // first visible position; the pull is allowed only when that view's bottom equals the
        // measured height exactly.
        if (getLastVisiblePosition() == (getCount() - 1)) {
            // 滑到底部了
            if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null &&
                    getChildAt(getLastVisiblePosition() - getFirstVisiblePosition())
                            .getBottom() == getMeasuredHeight()) {
                rs = true;
            }
        }

        return rs;
    }
}

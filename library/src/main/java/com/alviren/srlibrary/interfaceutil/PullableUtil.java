package com.alviren.srlibrary.interfaceutil;

/**
 * 可拉动的控件：判断当前是否允许下拉刷新、上拉加载
 */

public interface PullableUtil {
    /**
     * 是否可以下拉
     */
    boolean canPullDown();

    /**
     * 是否可以上拉
     */
    boolean canPullUp();
}

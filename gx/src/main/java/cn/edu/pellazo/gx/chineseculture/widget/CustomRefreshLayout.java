/*
 * A SwipeRefreshLayout whose spinner takes its single color from R.color.main. It is set in the
 * constructor, so it applies to both code and XML creation.
 */
package cn.edu.pellazo.gx.chineseculture.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import cn.edu.pellazo.gx.chineseculture.R;

/**
 * 下拉刷新，进度圈用应用的主色。
 */
public class CustomRefreshLayout extends SwipeRefreshLayout {

    public CustomRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.main);
    }
}

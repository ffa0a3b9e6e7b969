/*
 * A GridView that always measures tall enough to show all its cells, for use inside a scrolling
 * parent.
 */
package cn.edu.pellazo.gx.chineseculture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在可滚动的列表里的 GridView：不自己滚动，高度撑开到显示全部的格子。
 */
public class WithScrollGridView extends GridView {

    public WithScrollGridView(Context context) {
        super(context);
    }

    public WithScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so this is the largest size that fits in
        // the remaining 30.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * Reserves 1 px below every item and fills that gap, spanning the RecyclerView's width inside its
 * horizontal padding.
 */
package cn.edu.pellazo.gx.chineseculture.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分割线：每一项下方一条 1px 的灰线。
 */
public class ListViewDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight = 1;

    public ListViewDecoration() {
        mPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applies to every item, including the last.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are visited, so only visible rows get lines.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line starts at the child's bottom edge, inside the reserved offset.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}

/*
 * Builds, in code, a vertical LinearLayout that centers an image above a grey 14sp text line. The
 * setters only change the image resource and the text of these two children.
 */
package cn.edu.pellazo.lcell.chineseculture.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表为空时的提示：一张图和一行文字，居中显示。
 */
public class CustomEmptyView extends LinearLayout {

    private ImageView mEmptyIv;
    private TextView mEmptyTv;

    public CustomEmptyView(Context context) {
        // Chains to the two-argument constructor, so views built in code and views inflated from
        // XML get the same children.
        this(context, null);
    }

    public CustomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mEmptyIv = new ImageView(context);
        addView(mEmptyIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEmptyTv = new TextView(context);
        mEmptyTv.setTextColor(Color.parseColor("#999999"));
        mEmptyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEmptyTv.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 10dp turned into pixels with the display density, for example 30 px at density 3.0.
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        addView(mEmptyTv, params);
    }

    public void setEmptyImage(int resId) {
        mEmptyIv.setImageResource(resId);
    }

    public void setEmptyText(String text) {
        mEmptyTv.setText(text);
    }

    public void setEmpty(int resId, String text) {
        setEmptyImage(resId);
        setEmptyText(text);
    }
}

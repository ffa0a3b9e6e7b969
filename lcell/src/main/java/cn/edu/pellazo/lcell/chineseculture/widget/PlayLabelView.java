/*
 * A red 12sp TextView with a play icon on its left and a 4dp gap, all set in the constructor.
 * setProgress only sets the text, so the caller supplies the formatted time.
 */
package cn.edu.pellazo.lcell.chineseculture.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;

/**
 * 播放位置标签：播放图标加时间点（如 00:12:30），笔记记在视频的哪个位置。
 */
public class PlayLabelView extends TextView {

    public PlayLabelView(Context context) {
        this(context, null);
    }

    public PlayLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.parseColor("#D0021B"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The icon resource is placed on the left at its own size; the zeros leave the other sides
        // empty.
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_play_small, 0, 0, 0);
        // 4dp turned into pixels with the display density, for example 12 px at density 3.0.
        setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
    }

    public void setProgress(String progress) {
        setText(progress);
    }
}

/*
 * A TextView styled in code as a small play-icon label: 12sp accent-colored text, vertically
 * centered, with the icon on the left.
 */
package cn.edu.pellazo.gx.chineseculture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;

/**
 * 笔记记在视频的哪个时间点：播放图标加时间。
 */
public class PlayLabelView extends TextView {

    public PlayLabelView(Context context) {
        this(context, null);
    }

    public PlayLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(getResources().getColor(R.color.text_accent));
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_play_small, 0, 0, 0);
        // Converts 4dp to pixels and truncates, so at density 2.75 the padding is 11.
        setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
    }

    /**
     * @param progress 时间点，如 "01:25"
     */
    public void setProgress(String progress) {
        // The text is shown as given, with no formatting or parsing.
        setText(progress);
    }
}

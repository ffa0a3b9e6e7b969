/*
 * A vertical, centered LinearLayout that inflates its image and text from view_custom_empty and
 * lets callers set both.
 */
package cn.edu.pellazo.gx.chineseculture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;

/**
 * 列表没有数据时显示的图片和文字。
 */
public class CustomEmptyView extends LinearLayout {

    private ImageView mEmptyIv;
    private TextView mEmptyTv;

    public CustomEmptyView(Context context) {
        this(context, null);
    }

    public CustomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // attachToRoot true makes the layout's views children of this one. iv_empty_image and
        // tv_empty_text must exist in that layout, or the setters below fail on null.
        LayoutInflater.from(context).inflate(R.layout.view_custom_empty, this, true);
        mEmptyIv = (ImageView) findViewById(R.id.iv_empty_image);
        mEmptyTv = (TextView) findViewById(R.id.tv_empty_text);
    }

    /**
     * 设置图片和文字
     */
    public void initImgText(int imgRes, String text) {
        setEmptyImage(imgRes);
        setEmptyText(text);
    }

    /**
     * 设置图片和文字
     */
    public void setEmpty(int imgRes, String text) {
        // Same as initImgText: both set the image first, then the text.
        initImgText(imgRes, text);
    }

    public void setEmptyImage(int imgRes) {
        mEmptyIv.setImageResource(imgRes);
    }

    public void setEmptyText(String text) {
        mEmptyTv.setText(text);
    }
}

/*
 * Title bar view that inflates its own layout into itself, paints the main colour and keeps a
 * height of at least 48 dp. The back button closes the host page. The title and the right-hand
 * text are set through the setters, and the page attaches its own click handler to the right-hand
 * text.
 */
package cn.edu.pellazo.gx.chineseculture.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;

/**
 * 页面顶部的标题栏：返回键（默认关闭所在页面）、标题、右侧操作文字（R.id.tv_base_operation，
 * 由页面自己绑定点击事件）。
 */
public class BaseTitleView extends RelativeLayout {

    public ImageView ivBack;
    private TextView mTitleTv;
    private TextView mOperationTv;

    public BaseTitleView(Context context) {
        this(context, null);
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_base_title, this, true);
        setBackgroundColor(ContextCompat.getColor(context, R.color.main));
        // Converts 48 dp to pixels: at density 3.0 the minimum height is 144 px.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        ivBack = (ImageView) findViewById(R.id.iv_back);
        mTitleTv = (TextView) findViewById(R.id.tv_base_title);
        mOperationTv = (TextView) findViewById(R.id.tv_base_operation);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the context is not itself an Activity, such as a wrapping context, the back
                // button does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTitle(int resId) {
        mTitleTv.setText(resId);
    }

    public void setRightText(String text) {
        mOperationTv.setText(text);
    }

    public void setRightText(int resId) {
        mOperationTv.setText(resId);
    }

    public void setRightVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden text takes up no space.
        mOperationTv.setVisibility(visible ? VISIBLE : GONE);
    }
}

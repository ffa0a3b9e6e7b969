/*
 * TextSwitcher whose two TextViews come from makeView. Each setText swaps them, and the animations
 * chosen by setCanScroll make the change a vertical slide. mTextSize and mTextColor are read when
 * children are built and pushed to existing children when changed, so both stay in step.
 * AutoVerticalScrollTextViewUtil drives the text changes.
 */
package cn.edu.pellazo.gx.chineseculture.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 竖直滚动的单行文字（首页公告）：能滚动时新文字从下方进入、旧文字向上移出，
 * 不能滚动时直接换成新文字。
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Both slides last 500 ms; the default 3000 ms per item in AutoVerticalScrollTextViewUtil
     * leaves time for them to finish.
     */
    private static final long ANIM_DURATION = 500;
    /**
     * Size is in sp; size and color are the defaults for children built before any setter runs.
     */
    private float mTextSize = 14;
    private int mTextColor = Color.parseColor("#282828");

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory builds both children right away. Field initializers have already run, so
        // makeView sees the defaults.
        setFactory(this);
        setCanScroll(true);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        textView.setTextColor(mTextColor);
        // The child fills the switcher, so moving it by one of its own heights takes the text
        // fully out of view.
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * 是否用滚动动画切换文字
     */
    public void setCanScroll(boolean canScroll) {
        if (canScroll) {
            // Y values are fractions of the child's height. New text starts one height below and
            // ends in place; old text moves one height up.
            setInAnimation(translate(1f, 0f));
            setOutAnimation(translate(0f, -1f));
        } else {
            // Null animations make the change instant.
            setInAnimation(null);
            setOutAnimation(null);
        }
    }

    /**
     * 文字大小（sp）
     */
    void setItemTextSize(float textSize) {
        mTextSize = textSize;
        // The cast holds because every child comes from makeView.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * Package-private, like setItemTextSize, so only code in this package sets it.
     */
    void setItemTextColor(int textColor) {
        mTextColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(textColor);
        }
    }

    private Animation translate(float fromY, float toY) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }
}

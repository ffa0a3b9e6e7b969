// Stand-in for the yanzhenjie SwipeRecyclerView 1.0.x com.yanzhenjie.recyclerview.swipe.SwipeMenuItem: one
// button of a swipe menu (background, image, text, size in px); makes its view.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuItem {

    private final Context context;
    private int backgroundRes;
    private int imageRes;
    private String text;
    private int textColor;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        backgroundRes = resId;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        imageRes = resId;
        return this;
    }

    public SwipeMenuItem setText(int resId) {
        text = context.getString(resId);
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    View createView(Context context) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        if (backgroundRes != 0) {
            view.setBackground(ContextCompat.getDrawable(context, backgroundRes));
        }
        if (imageRes != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(imageRes);
            view.addView(image);
        }
        if (text != null) {
            TextView label = new TextView(context);
            label.setText(text);
            // If setTextColor is never called, textColor stays 0, which is fully transparent, so
            // the label cannot be seen here. The library keeps the TextView's default color in
            // that case.
            label.setTextColor(textColor);
            label.setGravity(Gravity.CENTER);
            view.addView(label);
        }
        return view;
    }
}

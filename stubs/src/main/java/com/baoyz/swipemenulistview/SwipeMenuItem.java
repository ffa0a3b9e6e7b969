// Stand-in for the baoyz SwipeMenuListView com.baoyz.swipemenulistview.SwipeMenuItem: one button of a
// swipe menu (background, width in px, title, icon); makes its view.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private String title;
    private int iconRes;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(int resId) {
        iconRes = resId;
    }

    View createView() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackground(background);
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            view.addView(icon);
        }
        if (title != null) {
            TextView text = new TextView(context);
            text.setText(title);
            // The title colour is always white in this stub, while the library's SwipeMenuItem
            // lets callers choose it with setTitleColor.
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            view.addView(text);
        }
        return view;
    }
}

/*
 * A ListView subclass that adds no behaviour; its three constructors forward to ListView's so it
 * can be created in code or inflated from XML, with or without a default style.
 */
package com.alviren.srlibrary.slistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表控件的基类，页面里作为普通 ListView 使用
 */

public class SMListView extends ListView {

    public SMListView(Context context) {
        super(context);
    }

    public SMListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SMListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

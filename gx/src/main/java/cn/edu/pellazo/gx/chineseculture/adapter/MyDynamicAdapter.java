/*
 * Shows each entry string from MBaseAdapter's list as a plain text row.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;

/**
 * 我的动态列表
 */
public class MyDynamicAdapter extends MBaseAdapter<String> {

    public MyDynamicAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when none is recycled; the TextView cast depends on
        // item_list_text's root.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_text, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}

/*
 * Shows a list of plain strings, one per row, reusing recycled rows and writing each string into
 * the row's single text view.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;

/**
 * 我的问答列表（我的提问 / 我的答疑）
 */
public class MyQuesAnsAdapter extends MBaseAdapter<String> {

    public MyQuesAnsAdapter(Context context, Context applicationContext) {
        super(context, applicationContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row root itself is cast to TextView below, so the root of item_list_text must be
            // a TextView.
            convertView = getInflater().inflate(R.layout.item_list_text, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}

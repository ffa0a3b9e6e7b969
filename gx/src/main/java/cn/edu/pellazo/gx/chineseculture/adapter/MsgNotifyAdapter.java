/*
 * Shows each message string from MBaseAdapter's list as a single text row.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;

/**
 * 消息通知列表
 */
public class MsgNotifyAdapter extends MBaseAdapter<String> {

    public MsgNotifyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast below needs item_list_text to have a TextView as its root; a recycled row has
        // only its text replaced.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_text, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}

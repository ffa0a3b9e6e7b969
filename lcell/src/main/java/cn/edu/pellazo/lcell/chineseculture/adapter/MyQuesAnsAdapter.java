/*
 * Shows the base adapter's strings one per row in the item_list_text layout. It reuses rows
 * through a ViewHolder kept in the view's tag and sets only the text on each call.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;

/**
 * 我的问答：每行一条文字。
 */
public class MyQuesAnsAdapter extends MBaseAdapter<String> {

    /**
     * The application context comes from the caller instead of being derived from context; this
     * adapter never reads it itself.
     */
    public MyQuesAnsAdapter(Context context, Context applicationContext) {
        super(context, applicationContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_text, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is replaced on every call, so a reused row shows only its current item.
        holder.mContentTv.setText(getItem(position));
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_content)
        TextView mContentTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

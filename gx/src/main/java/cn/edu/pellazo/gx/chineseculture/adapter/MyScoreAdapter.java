/*
 * Lists plain strings, one per row, each shown in the tv_score_detail text view of
 * item_list_score_detail.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;

public class MyScoreAdapter extends MBaseAdapter<String> {

    public MyScoreAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list offers no view to reuse. The holder rides in the
        // view's tag, so a reused row skips the id lookups.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_score_detail, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call, so a reused row always shows its current item.
        viewHolder.scoreDetailTv.setText(getItem(position));
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_score_detail)
        TextView scoreDetailTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

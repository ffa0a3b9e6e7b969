/*
 * Adapts a list of strings to rows of the score detail layout, keeping each row's holder in its
 * tag so recycled rows skip the view lookup.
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
 * Each row is inflated and bound to its holder, and shows its score text.
 */
public class MyScoreAdapter extends MBaseAdapter<String> {

    public MyScoreAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Only a missing recycled row is inflated and bound; otherwise the holder comes back from
        // the tag, so the lookup runs once per inflated row.
        if(convertView==null) {
            convertView = getInflater().inflate(R.layout.item_list_score_detail, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each item is itself a String, so it goes into the TextView unchanged.
        viewHolder.scoreDetailTv.setText(getItem(position));
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_score_detail)TextView scoreDetailTv;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Fills each row of a list of KgActivity items from the fragment_myscore_details layout, reusing
 * recycled row views through a ViewHolder kept in the view's tag. The title block shows only for
 * assignment activities, and the icon shows whether the activity is complete.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.KgActivity;

public class MyScoreCourseAdapter2 extends MBaseAdapter<KgActivity> {
    public MyScoreCourseAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated with attachToRoot
        // false, since the list attaches the row itself.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.fragment_myscore_details, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from when it was inflated, so no lookup is
            // repeated here.
            holder = (ViewHolder) convertView.getTag();
        }

        KgActivity kgActivity = getItem(position);
        // Only assignment rows make the block visible and set the title; other rows hide
        // the block and clear the title, so a recycled view does not keep its earlier state.
        if (kgActivity.getActivity().getType().equals("assignment")) {
            holder.rlMyscore.setVisibility(View.VISIBLE);
            holder.tvCommitName.setText(kgActivity.getActivity().getTitle());
        } else {
            holder.rlMyscore.setVisibility(View.GONE);
            holder.tvCommitName.setText("");
        }
        // Both branches set the image resource, so a recycled row never keeps the icon of its
        // earlier item.
        if (kgActivity.isComplete()) {
            holder.ivCommitImg.setVisibility(View.VISIBLE);
            holder.ivCommitImg.setImageResource(R.drawable.gx_course_icon_happy);
        } else {
            holder.ivCommitImg.setImageResource(R.drawable.gx_course_icon_unhappy);
        }
        return convertView;
    }

    /**
     * ButterKnife binds the three views once per inflated row, and every later bind of that row
     * reuses them.
     */
    static class ViewHolder {
        @BindView(R.id.tv_commit_name)
        TextView tvCommitName;
        @BindView(R.id.iv_commit_img)
        ImageView ivCommitImg;
        @BindView(R.id.rl_myscore)
        RelativeLayout rlMyscore;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Shows one row per KgActivity: a "from" line naming where the work came from and, for assignment
 * activities only, the assignment title, with a submission count on every row. getView reuses rows
 * through a ButterKnife-bound ViewHolder kept in the view tag, then hands each item to
 * inflateView, which sets the row's texts and visibility for the current item.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.CourseContent;
import cn.edu.pellazo.gx.chineseculture.entity.CourseOutline;
import cn.edu.pellazo.gx.chineseculture.entity.KgActivity;

public class WorkSubmitAdapter extends MBaseAdapter<KgActivity> {

    public WorkSubmitAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_work_submit, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KgActivity kgActivity = getItem(position);
        inflateView(kgActivity, holder);
        return convertView;
    }

    private void inflateView(KgActivity kgActivity, ViewHolder holder) {
        // The line starts with the label_from_work text. Only when the item has an activity are
        // the kg, outline and content titles appended, each after the first preceded by "-". For
        // example, kg "A", outline "B" and no content give the label followed by "A-B"; without an
        // activity only the label shows.
        StringBuilder stringBuilder = new StringBuilder(getContext().getString(R.string.label_from_work));
        if (kgActivity.getActivity() != null) {
            if (kgActivity.getKg().getTitle() != null) {
                stringBuilder.append(kgActivity.getKg().getTitle());
            }
            CourseOutline outline = kgActivity.getOutline();
            if (outline != null) {
                if (outline.getTitle() != null) {
                    stringBuilder.append("-" + kgActivity.getOutline().getTitle());
                }
            }
            CourseContent content = kgActivity.getContent();
            if (content != null) {
                if (content.getContentTitle() != null) {
                    stringBuilder.append("-" + kgActivity.getContent().getContentTitle());
                }
            }
        }
        holder.mTvFrom.setText(stringBuilder);
        // Non-assignment rows hide llWorkSubmit, so a recycled view shown for an assignment
        // does not keep it visible; a null activity is treated as a non-assignment row.
        if (kgActivity.getActivity() != null && kgActivity.getActivity().getType().equals("assignment")){
            holder.llWorkSubmit.setVisibility(View.VISIBLE);
            holder.mTvContent.setText(kgActivity.getActivity().getTitle());
        } else {
            holder.llWorkSubmit.setVisibility(View.GONE);
        }
        // Appending "" turns the count into a String, because TextView.setText given an int would
        // treat it as a string resource id.
        holder.mTvSubmitNum.setText(kgActivity.getMemberCount() + "");
    }


    static class ViewHolder {
        @BindView(R.id.tv_from)
        TextView mTvFrom;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.tv_submit_num)
        TextView mTvSubmitNum;
        @BindView(R.id.ll_work_submit)
        LinearLayout llWorkSubmit;

        /**
         * ButterKnife.bind fills the four annotated fields from the row view and fails if any of
         * their ids is missing.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

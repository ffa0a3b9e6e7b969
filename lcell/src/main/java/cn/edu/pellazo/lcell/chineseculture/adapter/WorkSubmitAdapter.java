/*
 * Fills list rows for KgActivity items: getView creates or recycles a row and its holder, then
 * inflateView writes the source line and shows or hides the assignment block, so a recycled row
 * always gets a fresh source line and block visibility for its new item.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseContent;
import cn.edu.pellazo.lcell.chineseculture.entity.KgActivity;

/**
 * Rows for submitted work: where it comes from (course and content titles) and, for assignments,
 * its title.
 */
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
        // Binding is done in one place for new and recycled rows alike, so both paths end up
        // showing the same values for the same item.
        inflateView(kgActivity, holder);
        return convertView;
    }

    private void inflateView(KgActivity kgActivity, ViewHolder holder) {
        // 来自：课程名-内容名，缺的部分跳过
        StringBuilder stringBuilder = new StringBuilder(getContext().getString(R.string.label_from_work));
        // Example: course title A and content title B give the label followed by A-B; with no
        // course title it is the label followed by -B, and with neither only the label remains.
        if (kgActivity.getKg() != null && kgActivity.getKg().getTitle() != null) {
            stringBuilder.append(kgActivity.getKg().getTitle());
        }
        CourseContent content = kgActivity.getContent();
        if (content != null && content.getContentTitle() != null) {
            stringBuilder.append("-" + content.getContentTitle());
        }
        holder.mTvFrom.setText(stringBuilder);
        // Writing "assignment".equals(...) lets a null type take the hidden branch, and the null
        // check on getActivity() covers rows with no activity at all.
        if (kgActivity.getActivity() != null && "assignment".equals(kgActivity.getActivity().getType())) {
            holder.llWorkSubmit.setVisibility(View.VISIBLE);
            holder.mTvContent.setText(kgActivity.getActivity().getTitle());
        } else {
            // Hiding leaves the earlier content text in place; it is not visible while the block
            // is gone and is overwritten the next time the row shows an assignment.
            holder.llWorkSubmit.setVisibility(View.GONE);
        }
    }


    static class ViewHolder {
        @BindView(R.id.tv_from)
        TextView mTvFrom;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.ll_work_submit)
        LinearLayout llWorkSubmit;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

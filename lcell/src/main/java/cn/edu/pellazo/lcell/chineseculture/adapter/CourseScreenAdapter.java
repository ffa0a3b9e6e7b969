/*
 * Shows CourseType items from the base adapter's list, one per row, with the item's title and its
 * tags. Rows are reused through a ViewHolder kept in the view's tag. Items arrive through the base
 * class methods, which refresh the list.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseType;

/**
 * 课程筛选：每行一个分类名称和它的标签。
 */
public class CourseScreenAdapter extends MBaseAdapter<CourseType> {

    public CourseScreenAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_course_screen, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseType courseType = getItem(position);
        holder.mTitleTv.setText(courseType.getTitle());
        // Tags are joined with four spaces, so tags a and b show as "a    b". Null tags show an
        // empty string, so a reused row does not keep the previous row's tags.
        holder.mTagsTv.setText(courseType.getTags() != null ? TextUtils.join("    ", courseType.getTags()) : "");
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView mTitleTv;
        @BindView(R.id.tv_tags)
        TextView mTagsTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

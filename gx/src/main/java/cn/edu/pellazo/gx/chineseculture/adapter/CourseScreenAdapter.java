/*
 * Draws CourseType items from MBaseAdapter's list, one row per type, with a name line and a tag
 * line. The two TextViews are cached in a ViewHolder stored as the row's tag, so recycled rows
 * skip findViewById.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.CourseType;

/**
 * 课程筛选列表：每项是一个分类和它的标签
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
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tagsTv = (TextView) convertView.findViewById(R.id.tv_label);
            convertView.setTag(holder);
        } else {
            // A recycled row's tag holds the holder that was set when the row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        CourseType courseType = getItem(position);
        holder.nameTv.setText(courseType.getName());
        // Tags are joined with four spaces, so ["A","B"] becomes "A    B". Null tags give an empty
        // string, which also wipes text left over from a recycled row.
        holder.tagsTv.setText(courseType.getTags() == null ? "" : TextUtils.join("    ", courseType.getTags()));
        return convertView;
    }

    static class ViewHolder {
        TextView nameTv;
        TextView tagsTv;
    }
}

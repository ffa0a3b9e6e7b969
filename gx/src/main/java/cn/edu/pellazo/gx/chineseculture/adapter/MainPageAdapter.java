/*
 * Lists course categories, one row per ChildrenBean from the base adapter's list. Each row shows
 * the item's title and course count over a background picked in turn from three drawables. Rows
 * are reused through a ViewHolder kept in the view tag, and its fields are bound by ButterKnife.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.CourseTypes;
import cn.edu.pellazo.gx.chineseculture.utils.BitmapDrawableUtil;

/**
 * <p>
 * MainPageAdapter
 * </p>
 * 课程分类列表适配器
 */

public class MainPageAdapter extends MBaseAdapter<CourseTypes.ChildrenBean> {
    /**
     * Row backgrounds cycle through these three by position.
     */
    private int[] image = new int[]{R.drawable.bg_minor_one,R.drawable.bg_minor_two,R.drawable.bg_minor_three};


    public MainPageAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CourseTypes.ChildrenBean courseOutline = getList().get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_main, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // For example, position 4 gives index 1, the second drawable. The divisor must stay equal
        // to the array length, or the index runs past the end.
        int i = position % 3;
        BitmapDrawableUtil.setImageViewBackground(getContext(), viewHolder.backgroundIv, image[i]);
        viewHolder.mCourseTitleTv.setText(courseOutline.getTitle());


        // The course count is placed into the label_course_count string resource through
        // String.format.
        viewHolder.mCountTv.setText(String.format(getContext().getString(R.string.label_course_count), courseOutline.getCourseCount()));

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_background)
        ImageView backgroundIv;
        @BindView(R.id.tv_course_title)
        TextView mCourseTitleTv;
        @BindView(R.id.tv_course_count)
        TextView mCountTv;

        /**
         * ButterKnife.bind fills the annotated fields from this row view once, when the holder is
         * created.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

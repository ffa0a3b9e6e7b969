/*
 * Lists course sub-categories in rows. Each row shows the title and the course count, over a
 * background that cycles through three drawables by position. Rows are reused through a ViewHolder
 * kept as the view's tag.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseTypes;
import cn.edu.pellazo.lcell.chineseculture.utils.BitmapDrawableUtil;

public class MainPageAdapter extends MBaseAdapter<CourseTypes.ChildrenBean> {
    /**
     * Exactly three backgrounds, which matches the modulus used in getView.
     */
    private int[] image = new int[]{R.drawable.bg_minor_one, R.drawable.bg_minor_two, R.drawable.bg_minor_three};
    public MainPageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseTypes.ChildrenBean courseOutline = getList().get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_main, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions cycle through the backgrounds; for example, 0 and 3 get the first one, and 4
        // gets the second.
        int i = position%3;
        BitmapDrawableUtil.setImageViewBackground(getContext(), viewHolder.backgroundIv, image[i]);
        viewHolder.mCourseTitleTv.setText(courseOutline.getTitle());
        // The count is put into the label_course_count format string from resources.
        viewHolder.mCountTv.setText(String.format(getContext().getString(R.string.label_course_count), courseOutline.getCourseCount()));
        return convertView;
    }

    /**
     * ButterKnife fills these fields when the constructor binds the holder to the row view.
     */
    static class ViewHolder {
        @BindView(R.id.iv_background)
        ImageView backgroundIv;
        @BindView(R.id.tv_course_title)
        TextView mCourseTitleTv;
        @BindView(R.id.tv_course_count)
        TextView mCountTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

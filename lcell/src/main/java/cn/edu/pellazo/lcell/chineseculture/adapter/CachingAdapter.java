/*
 * Lists courses whose downloads are in progress, showing each course's cover through Glide and its
 * title. Rows reuse a ViewHolder stored in the view tag, and inflateView sets the image and the
 * title again on each bind.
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
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseBean;

import com.bumptech.glide.Glide;

public class CachingAdapter extends MBaseAdapter<CourseBean> {

    static class ViewHolder {
        @BindView(R.id.iv_image)
        ImageView mIvImage;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_progress)
        TextView mTvProgress;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public CachingAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_caching_tab, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        inflateView(holder, position);

        return convertView;
    }

    private void inflateView(ViewHolder holder, int position) {
        CourseBean courseBean = getItem(position);
        // The cover is center cropped into the row's ImageView, and the default image shows while
        // it loads.
        Glide.with(getContext())
                .load(courseBean.getImage())
                .centerCrop()
                .placeholder(R.drawable.default_image)
                .into(holder.mIvImage);

        // A null title is shown as empty text, so the title view always gets a non-null value.
        String title = "";
        if (courseBean.getTitle() != null)
            title = courseBean.getTitle();
        holder.mTvTitle.setText(title);
    }
}

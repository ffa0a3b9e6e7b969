/*
 * Fills caching-list rows with a course image loaded through Glide and the course title. getView
 * inflates item_list_caching_tab only when no recycled view is given, keeps the ViewHolder in the
 * view's tag, and then has inflateView copy the CourseBean at that position into the widgets.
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
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseBean;

import com.bumptech.glide.Glide;

public class CachingAdapter extends MBaseAdapter<CourseBean> {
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
        CourseBean item = getItem(position);
        // centerCrop fills the image view while keeping the picture's aspect ratio, and
        // default_image is shown until the load completes.
        Glide.with(getContext())
                .load(item.getImage())
                .centerCrop()
                .placeholder(R.drawable.default_image)
                .into(holder.mIvImage);
        // A null title is shown as an empty string rather than passed to setText.
        holder.mTvTitle.setText(item.getTitle() != null ? item.getTitle() : "");

    }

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
}

/*
 * Shows one row per cached course, with a cover image loaded by Glide, a title, the number of
 * cached chapters and the total size in megabytes. Rows are recycled through a ViewHolder kept in
 * the view tag. inflateView rebinds every shown field each time, so a reused row keeps nothing
 * from its previous course.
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

public class CachedTabAdapter extends MBaseAdapter<CourseBean> {

    static class ViewHolder {
        @BindView(R.id.iv_image)
        ImageView mIvImage;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.iv_type)
        ImageView mIvType;
        @BindView(R.id.tv_cached)
        TextView mTvCached;
        @BindView(R.id.tv_storage)
        TextView mTvStorage;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public CachedTabAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against parent without attaching to it, so the row's layout params are
            // resolved for the list.
            convertView = getInflater().inflate(R.layout.item_list_cached_tab, parent, false);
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
        // Glide shows the default image until the cover has loaded. Loading into the row's
        // ImageView replaces any earlier request on that view, so a recycled row does not show the
        // previous course's cover.
        Glide.with(getContext())
                .load(courseBean.getImage())
                .centerCrop()
                .placeholder(R.drawable.default_image)
                .into(holder.mIvImage);
        String title = "";
        if (courseBean.getId() + courseBean.getTitle() != null)
            title = courseBean.getTitle();
        holder.mTvTitle.setText(title);

        holder.mTvCached.setText(String.format("缓存: %d", courseBean.getCachedNum()));

        int size = getSizeM(courseBean.getTotalBytes());
        holder.mTvStorage.setText(String.format("大小: %dM", size));

    }

    //字节转M
    private int getSizeM(long totalBytes) {
        return (int) totalBytes / (1024 * 1024);
    }


}

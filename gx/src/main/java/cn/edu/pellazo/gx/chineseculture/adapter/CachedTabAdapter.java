/*
 * Fills cached-course list rows with a course image loaded through Glide, the title, a cached
 * count and a size in whole megabytes. getView recycles row views and keeps a ViewHolder in each
 * view's tag, and inflateView copies the CourseBean at that position into the holder's widgets.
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

public class CachedTabAdapter extends MBaseAdapter<CourseBean> {
    public CachedTabAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout is inflated against parent without attaching, so the row gets the list's
            // layout params; the holder is then stored as the tag so a recycled row skips the view
            // lookups.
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
        CourseBean item = getItem(position);
        // default_image shows while Glide loads the picture, which is center-cropped to fill the
        // view.
        Glide.with(getContext())
                .load(item.getImage())
                .centerCrop()
                .placeholder(R.drawable.default_image)
                .into(holder.mIvImage);
        holder.mTvTitle.setText(item.getId() + item.getTitle() != null ? item.getTitle() : "");
        holder.mTvCached.setText(String.format("缓存: %d", item.getCachedNum()));

        int size = getSizeM(item.getTotalBytes());
        holder.mTvStorage.setText(String.format("大小: %dM", size));

    }

    /**
     * Integer division by 1024*1024 truncates, so 5,500,000 bytes shows as 5M and anything under
     * 1,048,576 bytes shows as 0M.
     */
    private int getSizeM(long bytes) {
        return (int) (bytes / (1024 * 1024));

    }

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
}

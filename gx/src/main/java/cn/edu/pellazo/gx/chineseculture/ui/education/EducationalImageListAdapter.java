/*
 * Binds each EducationalImageEntity to one row of item_educational_image_list. The row style is
 * fixed once by the type given to the constructor. Every row gets its title and cover image.
 * TYPE_FILM rows then show country and language lines only when those values are non-empty, and
 * any other type shows a duration line instead. A row click goes to whatever OnItemClickListener
 * is set at the moment of the click, so setListener may be called before or after rows are bound.
 */
package cn.edu.pellazo.gx.chineseculture.ui.education;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.EducationalImageEntity;
import cn.edu.pellazo.gx.chineseculture.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EducationalImageListAdapter extends BaseQuickAdapter<EducationalImageEntity, EducationalImageListAdapter.ViewHolder> {
    public static final int TYPE_DOCUMENTARY = 0;//纪录片
    public static final int TYPE_FILM = 1;//影视

    private OnItemClickListener listener;
    private Context context;

    /**
     * Compared only against TYPE_FILM, so any other value, not just TYPE_DOCUMENTARY, renders rows
     * in the documentary style.
     */
    private int type;

    public EducationalImageListAdapter(Context context, @Nullable List<EducationalImageEntity> data, int type) {
        super(R.layout.item_educational_image_list, data);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, final EducationalImageEntity entity) {
        if (entity != null) {

            holder.tvTitle.setText(entity.getTitle());

            // Each branch sets the visibility of all three detail views, because a recycled holder
            // keeps whatever visibility a previous item left on it.
            if (type == TYPE_FILM) {//电影
                GlideUtils.loadImage(context, entity.getImage(), R.drawable.default_image, holder.ivCover);
                holder.tvTime.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(entity.getProductedCountry())) {
                    holder.tvCountry.setVisibility(View.VISIBLE);
                    holder.tvCountry.setText("制片国家/地区:" + entity.getProductedCountry());
                } else {
                    holder.tvCountry.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(entity.getMovieLanguage())) {
                    holder.tvLanguage.setVisibility(View.VISIBLE);
                    holder.tvLanguage.setText(entity.getMovieLanguage());
                } else {
                    holder.tvLanguage.setVisibility(View.GONE);
                }
            } else {//纪录片
                GlideUtils.loadImage(context, entity.getImage(), R.drawable.default_image, holder.ivCover);
                holder.tvCountry.setVisibility(View.GONE);
                holder.tvLanguage.setVisibility(View.GONE);
                holder.tvTime.setVisibility(View.VISIBLE);
                // Zero or one episode counts as a single piece and is shown as a total length. For
                // example, 45 minutes with 10 episodes takes the per-episode form, showing 45 and
                // 10.
                if (entity.getMovieEpisodes() <= 1) {
                    holder.tvTime.setText("时长:" + entity.getMovieTime() + "分钟");
                } else {
                    holder.tvTime.setText("每集" + entity.getMovieTime() + "分钟，共" + entity.getMovieEpisodes() + "集");
                }
            }


            // A fresh listener is attached on every bind so the click carries the entity now in
            // this row, not one from an earlier bind of the recycled view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(entity);
                    }
                }
            });
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(EducationalImageEntity entity);
    }

    /**
     * Looks up the row's views once, when the holder is created, so that convert can set them
     * directly on every bind.
     */
    public class ViewHolder extends BaseViewHolder {

        private ImageView ivCover;
        private TextView tvTitle, tvCountry, tvLanguage, tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvCountry = (TextView) itemView.findViewById(R.id.tv_country);
            tvLanguage = (TextView) itemView.findViewById(R.id.tv_language);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}

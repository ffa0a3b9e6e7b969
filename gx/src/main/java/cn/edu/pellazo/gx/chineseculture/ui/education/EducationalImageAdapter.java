/*
 * Binds menu entities to full-width cards, each with a title and a rounded cover loaded from a
 * drawable resource id. Card size comes from the screen width at a 16:9 ratio, with fixed dp sizes
 * as fallback. Taps go to the listener set through setListener, which receives the position and
 * the entity.
 */
package cn.edu.pellazo.gx.chineseculture.ui.education;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.EducationalImageEntity;
import cn.edu.pellazo.gx.chineseculture.utils.GlideUtils;
import cn.edu.pellazo.gx.chineseculture.utils.RoundedCornersTransformation;
import cn.edu.pellazo.gx.chineseculture.utils.UiUtils;

import java.util.List;

/**
 * 类描述：教育影像分类适配器
 */
public class EducationalImageAdapter extends RecyclerView.Adapter<EducationalImageAdapter.ViewHolder> {

    private OnItemClickListener listener;

    private Context context;

    private List<EducationalImageEntity> lstInfo;

    /**
     * Keeps the caller's list by reference, so changes appear after a notify call. The context
     * must be an Activity because onBindViewHolder casts it to one.
     */
    public EducationalImageAdapter(Context context, List<EducationalImageEntity> lstInfo) {
        this.context = context;
        this.lstInfo = lstInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_educational_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final EducationalImageEntity entity = lstInfo.get(position);
        holder.tvTitle.setText(entity.getTitle());

        //封面宽度为屏幕宽度减去30dp，高度为宽度 * 9 / 16
        int width = UiUtils.getLayoutDisplayMetricsWidth((Activity) context) - UiUtils.dp2px(context, 30);
        // The 195 dp height is kept only when the computed width is not positive. In that case
        // width falls back to 346 dp, which is close to 16:9.
        int height = UiUtils.dp2px(context, 195);
        if (width > 0) {
            height = width * 9 / 16;
        } else {
            width = UiUtils.dp2px(context, 346);
        }
        // Rounds all four corners with an 8 dp radius at the computed size.
        GlideUtils.loadRoundImage(context, entity.getImgRes(),
                width, height, UiUtils.dp2px(context, 8),
                RoundedCornersTransformation.CornerType.ALL, holder.ivCover);

        // The listener receives the position and entity captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return lstInfo == null ? 0 : lstInfo.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 封面
         */
        private ImageView ivCover;
        /**
         * 标题
         */
        private TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, EducationalImageEntity entity);
    }
}

/*
 * Builds the rows of the "me" list from the base adapter's MeBaseInfoEntity items. An entity whose
 * imageId is -1 becomes a bare divider. Any other entity gets its icon, title and count; the first
 * row also shows a progress bar and percentage, and the last row shows no count. Rows are reused
 * through a ViewHolder in the view tag, so each branch sets visibility both ways.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.MeBaseInfoEntity;

import com.daimajia.numberprogressbar.NumberProgressBar;

/**
 * <p>
 * MeBaseInfoAdapter
 * </p>
 * “我的”的列表适配器
 */

public class MeBaseInfoAdapter extends MBaseAdapter<MeBaseInfoEntity> {

    public MeBaseInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MeBaseInfoEntity meBaseInfo = getList().get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_me_center, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An imageId of -1 marks a divider row: the item layout is hidden and only the divider
        // shows.
        if (meBaseInfo.getImageId() == -1){
            viewHolder.mItemRl.setVisibility(View.GONE);
            viewHolder.mDividerFl.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mItemRl.setVisibility(View.VISIBLE);
            viewHolder.mDividerFl.setVisibility(View.GONE);
            viewHolder.mItemViewIv.setBackgroundResource(meBaseInfo.getImageId());
            viewHolder.mTitleTv.setText(meBaseInfo.getLabelTitle());

            // 首个为进度条
            if (position == 0){
                viewHolder.progressNP.setVisibility(View.VISIBLE);
                viewHolder.progressTv.setVisibility(View.VISIBLE);
                // Progress is a fraction. For example, 0.4567 gives the bar an int value of 45.
                viewHolder.progressNP.setProgress((int) (meBaseInfo.getProgress() * 100) );
                // Rounded to one decimal: 0.4567 times 100 times 10 is 456.7, which rounds to 457
                // and divides by 10 to give "45.7%".
                viewHolder.progressTv.setText((float)Math.round(meBaseInfo.getProgress() * 100 * 10 )/10 + "%");
            }else {
                viewHolder.progressNP.setVisibility(View.GONE);
                viewHolder.progressTv.setVisibility(View.GONE);
            }
            // 最后一项不显示数量
            if ( position == getCount() - 1)
                viewHolder.countTv.setText(null);
            else
                viewHolder.countTv.setText( "(  "+meBaseInfo.getCount() + "  )");
        }

        return convertView;
    }


    class ViewHolder {
        @BindView(R.id.iv_item_view)
        ImageView mItemViewIv;
        @BindView(R.id.tv_title)
        TextView mTitleTv;
        @BindView(R.id.rl_item)
        RelativeLayout mItemRl;
        @BindView(R.id.fl_divider)
        FrameLayout mDividerFl;
        @BindView(R.id.tv_count)
        TextView countTv;
        @BindView(R.id.tv_progress)
        TextView progressTv;
        @BindView(R.id.np_progress)
        NumberProgressBar progressNP;


        /**
         * ButterKnife.bind fills the seven annotated fields from the row once, when the holder is
         * created.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

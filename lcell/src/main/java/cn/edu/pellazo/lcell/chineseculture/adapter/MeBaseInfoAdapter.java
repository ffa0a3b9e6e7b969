/*
 * Fills the personal-center list from the entities held by the base adapter, reusing row views
 * through a holder stored in each view's tag. An entry whose image id is -1 becomes a divider row.
 * Every other entry shows an icon, title and count, and only the first row also shows a progress
 * bar with a percentage.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.MeBaseInfoEntity;

import com.daimajia.numberprogressbar.NumberProgressBar;

/**
 * @description：个人中心item列表的adapter
 */
public class MeBaseInfoAdapter extends MBaseAdapter<MeBaseInfoEntity> {

    /**
     * 上下文
     *
     * @param context 上下文
     */
    public MeBaseInfoAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        MeBaseInfoEntity bean = getList().get(position);
        ViewHolder holder;

        // A new row is inflated and its holder kept in the tag, while a reused row takes the
        // holder from the tag. So each visibility set below has a matching reset in the other
        // branch.
        if (view == null) {
            view = getInflater().inflate(R.layout.item_list_me_center, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //写分割线的容错逻辑，id为-1则为分割线，显示分割线布局隐藏正常布局
        if (bean.getImageId() == -1) {
            holder.mItemRl.setVisibility(View.GONE);
            holder.mDividerFl.setVisibility(View.VISIBLE);
        } else {
            holder.mItemRl.setVisibility(View.VISIBLE);
            holder.mDividerFl.setVisibility(View.GONE);

            //写图片
            holder.mItemViewIv.setBackgroundResource(bean.getImageId());

            //写标题
            holder.mTitleTv.setText(bean.getLabelTitle());

            //显示进度功能
            if (position == 0) {
                holder.progressNP.setVisibility(View.VISIBLE);
                holder.progressTv.setVisibility(View.VISIBLE);
                // The bar gets the progress times 100, truncated, while the text is rounded to one
                // decimal: a progress of 0.4567 gives a bar of 45 and text of 45.7%.
                holder.progressNP.setProgress((int) (bean.getProgress() * 100));
                float p = (float) (Math.round(bean.getProgress() * 100 * 10)) / 10;
                holder.progressTv.setText(p + "%");
            } else {
                holder.progressNP.setVisibility(View.GONE);
                holder.progressTv.setVisibility(View.GONE);
            }
            // The last row shows no count, and all others show it in padded parentheses, such as
            // "(  3  )".
            if (position == getCount()-1){
                holder.countTv.setText(null);
            }else{
                holder.countTv.setText("(  " + bean.getCount() + "  )");
            }


        }

        return view;
    }

    class ViewHolder {
        @BindView(R.id.iv_item_view)
        ImageView mItemViewIv;
        @BindView(R.id.tv_title)
        TextView mTitleTv;
        @BindView(R.id.tv_count)
        TextView countTv;
        @BindView(R.id.tv_progress)
        TextView progressTv;
        @BindView(R.id.rl_item)
        RelativeLayout mItemRl;
        @BindView(R.id.fl_divider)
        FrameLayout mDividerFl;
        @BindView(R.id.np_progress)
        NumberProgressBar progressNP;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

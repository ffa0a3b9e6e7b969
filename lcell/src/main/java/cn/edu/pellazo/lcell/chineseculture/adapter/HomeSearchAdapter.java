/*
 * Binds bulletin search results to rows in a layout chosen by the caller. Each row shows the
 * title, the creator's nickname and the creation date, with the date formatted as year-month-day
 * by DateUtil.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.Bulletin;
import cn.edu.pellazo.lcell.chineseculture.utils.DateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeSearchAdapter extends BaseQuickAdapter<Bulletin, BaseViewHolder> {
    //搜索结果的适配器

    public HomeSearchAdapter(@LayoutRes int layoutResId, @Nullable List<Bulletin> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Bulletin item) {
        //内部本身就有一个HolderView,用于对每个项目中控件的赋值和最后的View转化
        inflateView(item, helper);
    }

    private void inflateView(Bulletin bulletin, BaseViewHolder holder) {
        // A null title is shown as empty text.
        holder.setText(R.id.tv_ann, bulletin.getTitle() != null ? bulletin.getTitle() : "");
        // The creator is read without a null check, so every bulletin here must have one.
        String creatorStr = String.format("%s",bulletin.getCreator().getNickname());
        // The "%s" format only turns DateUtil's result into a string.
        String createdStr = String.format("%s", DateUtil.getDate(bulletin.getCreatedTime(), "yyyy-MM-dd"));
        holder.setText(R.id.tv_info,creatorStr);
        holder.setText(R.id.tv_time,createdStr);
    }
}

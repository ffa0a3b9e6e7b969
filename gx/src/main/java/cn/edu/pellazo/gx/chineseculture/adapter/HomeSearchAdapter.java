/*
 * Lists bulletins found by a home search. Each row shows the title rendered as HTML, the creator's
 * nickname, and the creation date formatted as year-month-day.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.Bulletin;
import cn.edu.pellazo.gx.chineseculture.utils.DateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeSearchAdapter extends BaseQuickAdapter<Bulletin, BaseViewHolder> {

    /**
     * The layout must contain tv_ann, tv_info and tv_time, which are filled for each bulletin.
     */
    public HomeSearchAdapter(@LayoutRes int layoutResId, @Nullable List<Bulletin> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Bulletin item) {
        inflateView(item, helper);
    }

    private void inflateView(Bulletin bulletin, BaseViewHolder holder) {
        // 标题是 HTML（首页公告栏同样按 HTML 显示）
        holder.setText(R.id.tv_ann, Html.fromHtml(bulletin.getTitle() != null ? bulletin.getTitle() : ""));

        // Assumes every bulletin has a creator. A null nickname is formatted by %s as the text
        // "null".
        String creatorStr = String.format("%s", bulletin.getCreator().getNickname());
        String createdStr = String.format("%s", DateUtil.getDate(bulletin.getCreatedTime(), "yyyy-MM-dd"));

        holder.setText(R.id.tv_info, creatorStr);
        holder.setText(R.id.tv_time, createdStr);
    }
}

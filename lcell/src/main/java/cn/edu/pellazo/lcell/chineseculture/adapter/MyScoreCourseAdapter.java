/*
 * Shows MyScore items as a two-level list: getItemViewType maps level 1 to a header row and level
 * 2 to a content row, and getView sends each position to the builder for its type. Each builder
 * inflates its own layout, keeps its own holder class in the view's tag, and sets the item's
 * content text and its proportion with a percent sign. The two view types are what let a recycled
 * view's tag always be cast to the holder of the type it is reused for.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.MyScore;

/**
 * 我的分数-课程评价
 */

public class MyScoreCourseAdapter extends MBaseAdapter<MyScore> {

    /**
     * These values double as view types, so they must stay within 0 to getViewTypeCount() minus 1.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CONTENT = 1;

    public MyScoreCourseAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Two types, so a recycled view is only handed back to a row of its own type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Level 1 rows are headers and level 2 rows are content; any other level also falls back
        // to 0, which is the header type.
        MyScore myScore = getItem(position);
        int type = 0;
        // For example, levels 1, 2 and 3 give types 0, 1 and 0.
        switch (myScore.getLevel()) {
            case 1:
                type = TYPE_HEADER;
                break;
            case 2:
                type = TYPE_CONTENT;
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type picks the layout; because every level maps to one of the two types, convertView
        // always comes from the matching branch.
        int viewtype=getItemViewType(position);
        switch (viewtype){
            case TYPE_HEADER:
                convertView=getViewHeader(position,convertView,parent);
                break;
            case TYPE_CONTENT:
                convertView=getViewContent(position,convertView,parent);
        }
        return convertView;
    }

    /**
     * Content rows show the item text and its proportion with a percent sign, for example 25
     * becomes "25%".
     */
    private View getViewContent(int position, View convertView, ViewGroup parent) {
        ViewHolderContent holderContent;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_my_score_course_content, parent, false);
            holderContent=new ViewHolderContent(convertView);
            convertView.setTag(holderContent);
        }else {
            // A recycled view reaching this method was built here, since the widget only reuses
            // views of the same type; that is why the cast to ViewHolderContent holds.
            holderContent= (ViewHolderContent) convertView.getTag();
        }
        // getList().get(position) reads the same item that getItem(position) returns.
        holderContent.mTvContent.setText(getList().get(position).getContent());
        holderContent.mTvProgress.setText(getList().get(position).getProportion()+"%");
        return convertView;
    }

    /**
     * Header rows use their own layout but bind the same two fields as content rows.
     */
    private View getViewHeader(int position, View convertView, ViewGroup parent) {
        ViewHolderHeader holderHeader;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_my_score_course_header, parent, false);
            holderHeader=new ViewHolderHeader(convertView);
            convertView.setTag(holderHeader);
        }else {
            holderHeader= (ViewHolderHeader) convertView.getTag();
        }
        // An item of any level other than 1 or 2 lands here as well and shows its content and
        // proportion in the header layout.
        holderHeader.mTvContent.setText(getList().get(position).getContent());
        holderHeader.mTvProgress.setText(getList().get(position).getProportion()+"%");
        return convertView;
    }

    /**
     * It has the same fields as ViewHolderContent but is a separate class, so each layout has its
     * own ButterKnife binding and the tag casts stay apart.
     */
    static class ViewHolderHeader {
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.tv_progress)
        TextView mTvProgress;

        ViewHolderHeader(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ViewHolderContent {
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.tv_progress)
        TextView mTvProgress;

        ViewHolderContent(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

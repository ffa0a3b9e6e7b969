/*
 * List adapter for a chapter list with two row layouts: chapter title rows and content rows. Each
 * Item's getItemType value, 1 or 2, picks the layout. getView inflates a row and stores a holder
 * in its tag, or reuses the holder from a recycled view. It then fills the row from the Item,
 * showing its progress as a percentage or a circle and highlighting the item that is playing.
 */
package cn.jzvd.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jzvd.Item;
import cn.jzvd.R;

import com.github.lzyzsd.circleprogress.CircleProgress;

import java.util.List;

public class ChapterAdapter extends BaseAdapter {

    private List<Item> mItems;
    private Context mContext;
    private LayoutInflater mInflater;

    public ChapterAdapter(Context context, List<Item> datas) {

        this.mItems = datas;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Maps item types 1 and 2 to view types 0 and 1, the only values getViewTypeCount allows;
        // other item types give an out-of-range view type.
        return mItems.get(position).getItemType() - 1;
    }

    @Override
    public int getCount() {
        // getCount and getItem handle a null list, but getItemViewType and getView call mItems.get
        // directly and assume it is not null.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Item getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ContentHolder contentHolder = null;
        TitleHolder titleHolder = null;

        // Adding 1 back turns the view type into the item type, so the switches below use cases 1
        // and 2.
        int itemViewType = getItemViewType(position) + 1;

        if (convertView == null) {
            switch (itemViewType) {
                case 1:
                    //inflate章节类型布局
                    convertView = mInflater.inflate(R.layout.item_chapter_title, parent, false);
                    titleHolder = new TitleHolder(convertView);
                    convertView.setTag(titleHolder);
                    break;
                case 2:
                    //inflate章节标题内容布局
                    convertView = mInflater.inflate(R.layout.item_chapter_content, parent, false);
                    contentHolder = new ContentHolder(convertView);
                    convertView.setTag(contentHolder);
                    break;
            }
        } else {
            switch (itemViewType) {
                case 1:
                    titleHolder = (TitleHolder) convertView.getTag();
                    break;
                case 2:
                    contentHolder = (ContentHolder) convertView.getTag();
                    break;
            }
        }

        // An item type other than 1 or 2 leaves both holders null and convertView unset, and the
        // null is returned.
        Item bean = mItems.get(position);
        switch (itemViewType) {
            case 1:
                inflateTitle(titleHolder, bean);

                break;
            case 2:
                inflateContent(contentHolder, bean);
                break;
        }

        return convertView;
    }

    private void inflateTitle(TitleHolder titleHolder, Item bean) {
        //设置标题内容
        titleHolder.mTvTitle.setText(bean.getTitle());

        //显示章节进度
        int progress = (int) (bean.getProgress() * 100.0);
        // getProgress is a fraction; 0.456 becomes 45.6 and is truncated to 45, shown as "45%".
        titleHolder.mTvProgress.setText(progress + "%");
    }

    private void inflateContent(ContentHolder contentHolder, Item bean) {
        //设置章节内容
        contentHolder.mTvTitle.setText(bean.getTitle());

        //设置进度
        int progress = (int) (bean.getProgress() * 100.0);
        // Uses the same truncated percentage as title rows, so 0.999 shows 99.
        contentHolder.mCircleProgress.setProgress(progress);

        //显示正在播放中
        if (bean.isPlaying()) {
            contentHolder.mTvIsStudying.setVisibility(View.VISIBLE);
            // Both branches set the color explicitly, because a recycled row keeps the color and
            // visibility from its last item.
            contentHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.main));

        } else {
            contentHolder.mTvIsStudying.setVisibility(View.GONE);
            contentHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_chapter));

        }
    }

    /**
     * Holds the title row's views so each bind skips findViewById.
     */
    static class TitleHolder {
        TextView mTvTitle;
        TextView mTvProgress;

        TitleHolder(View view) {
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvProgress = (TextView) view.findViewById(R.id.tv_progress);
        }
    }

    /**
     * Holds the content row's progress circle, studying label and title.
     */
    static class ContentHolder {
        CircleProgress mCircleProgress;
        TextView mTvIsStudying;
        TextView mTvTitle;

        ContentHolder(View view) {
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvIsStudying = (TextView) view.findViewById(R.id.tv_is_studying);
            mCircleProgress = (CircleProgress) view.findViewById(R.id.circle_progress);
        }
    }
}

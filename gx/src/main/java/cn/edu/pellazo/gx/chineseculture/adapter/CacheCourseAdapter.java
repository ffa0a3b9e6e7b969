/*
 * Lists a course's CourseChapter tree for choosing what to cache, and builds download URLs for the
 * chosen rows. Rows take one of three looks chosen from level and playability: level-0 chapters,
 * non-playable deeper parts, and playable content rows with a checkbox or a downloaded label.
 * Selection lives in mBooleanArray, keyed by list position. add and addAll keep one entry per row,
 * and selectAll and getSelected loop over that array's size. getSelected and getSelectedUrl keep
 * only level-2 selected rows and make each URL from the stored quality preference.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.config.Config;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.utils.DensityUtil;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :课程缓存选课Adapter
 */

public class CacheCourseAdapter extends BaseAdapter {
    private static final String TAG = "CacheCourseAdapter";
    private Context mContext;
    private LayoutInflater inflate;
    /**
     * Maps list position to a checked flag. Because its size bounds the selection loops, every
     * list index must have an entry; add and addAll make sure of this.
     */
    private SparseBooleanArray mBooleanArray = new SparseBooleanArray();
    private boolean isSelectAll = false;
    private List<CourseChapter> mList = new ArrayList<>();

    /**
     * Returned by getItemViewType; the values must stay below getViewTypeCount.
     */
    public static final int CHAPTER = 0;
    public static final int PART = 1;
    public static final int CONTENT = 2;

    public CacheCourseAdapter(Context context) {
        inflate = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover CHAPTER, PART and CONTENT so ListView recycles a row only into a row of the
        // same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Level 0 is CHAPTER even when playable. Level 1 or more that is not playable is PART, and
        // any other playable row is CONTENT. For example, level 2 playable gives CONTENT, and
        // level 0 playable gives CHAPTER. A negative level that is not playable keeps r at 0,
        // which is CHAPTER.
        CourseChapter c = mList.get(position);
        int r = 0;
        if (c.getLevel() == 0) {
            r = CHAPTER;
        } else if (c.getLevel() >= 1 && !c.isPlayable()) {
            r = PART;
        } else if (c.isPlayable()) {
            r = CONTENT;
        }
        return r;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public CourseChapter getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.item_list_cache_course, null);
            holder = new ViewHolder(convertView);
            //将数据封装到viewHolder中
            convertView.setTag(holder);
        } else {
            //直接强转载入
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on new and recycled rows alike, so it must set every view property that can vary
        // between rows.
        inflateView(holder, position);
        return convertView;
    }

    private void inflateView(ViewHolder holder, int position) {
        CourseChapter courseChapter = getItem(position);
        holder.mTvContent.setText(courseChapter.getTitle());
        // New params on each bind, so a LEFT_OF rule added for an earlier row never carries over
        // to a recycled view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int level = courseChapter.getLevel();
        switch (getItemViewType(position)) {
            case CHAPTER:
                //第level层目录
                holder.mCbSelect.setVisibility(View.GONE);
                holder.mTvContent.setTextSize(15);
                holder.mTvContent.setTextColor(Color.parseColor("#999393"));
                // Chapters get a fixed 15dp indent, whatever their level.
                layoutParams.setMargins(DensityUtil.dp2px(getContext(), 15), 0, 0, 0);
                break;
            case PART:
                holder.mCbSelect.setVisibility(View.GONE);
                holder.mTvContent.setTextSize(14);
                holder.mTvContent.setTextColor(Color.parseColor("#999393"));
                // The indent grows with depth, (level + 1) * 15 dp; level 1 gives 30dp and level 2
                // gives 45dp.
                layoutParams.setMargins(DensityUtil.dp2px(getContext(), (level + 1) * 15), 0, 0, 0);
                break;
            case CONTENT:
                //content
                holder.mCbSelect.setVisibility(View.VISIBLE);
                holder.mTvContent.setTextColor(Color.parseColor("#333333"));
                layoutParams.setMargins(DensityUtil.dp2px(getContext(), (level + 1) * 15), 0, 0, 0);
                // Any downType other than TYPE_DEFAULT counts as already downloaded: the label
                // shows, the checkbox hides, and the title is laid out left of the label instead
                // of the checkbox.
                if (courseChapter.getDownType() != CourseChapter.TYPE_DEFAULT) {
                    holder.mTvDownloaded.setVisibility(View.VISIBLE);
                    holder.mCbSelect.setVisibility(View.GONE);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_downloaded);
                } else {
                    holder.mTvDownloaded.setVisibility(View.GONE);
                    holder.mCbSelect.setVisibility(View.VISIBLE);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.cb_select);
                }
                initCb(holder, position);
                break;
        }
        holder.mTvContent.setLayoutParams(layoutParams);
    }

    /**
     * Wires both the whole row and the checkbox to toggle this position's entry in mBooleanArray.
     * Rows that are already downloaded only show a toast and stay checked.
     */
    private void initCb(final ViewHolder holder, final int position) {
        CourseChapter courseChapter = mList.get(position);
        // Captured when the row is bound, so the listeners act on the download state at bind time.
        final int downType = courseChapter.getDownType();
        // A recycled row shows the stored state for its new position, not whatever the widget
        // showed before.
        holder.mCbSelect.setChecked(mBooleanArray.get(position));
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downType != CourseChapter.TYPE_DEFAULT) {
                    ToastUtil.getInstance().showToast("已缓存");
                    holder.mCbSelect.setChecked(true);
                } else {
                    // Flips the stored flag, for example false to true, and then pushes the result
                    // into the checkbox.
                    mBooleanArray.put(position, !mBooleanArray.get(position));
                    holder.mCbSelect.setChecked(mBooleanArray.get(position));
                    holder.mCbSelect.setChecked(mBooleanArray.get(position));
                }
            }
        });

        if (downType != CourseChapter.TYPE_DEFAULT) {
            holder.mCbSelect.setChecked(true);
            // The checkbox shows as checked here but mBooleanArray is not set, so getSelected does
            // not return this row.
            holder.mCbSelect.setClickable(false);
        } else {
            holder.mCbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downType != CourseChapter.TYPE_DEFAULT) {
                        ToastUtil.getInstance().showToast("已缓存");
                        holder.mCbSelect.setChecked(true);
                    } else {
                        // A click on the CheckBox toggles the widget itself first; setting it from
                        // the array right after keeps the widget equal to the stored flag.
                        mBooleanArray.put(position, !mBooleanArray.get(position));
                        holder.mCbSelect.setChecked(mBooleanArray.get(position));
                    }
                }
            });
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Every index is reset to false, old ones included; 3 selected rows plus 2 added ones give 5
     * unselected entries.
     */
    public void addAll(List<CourseChapter> list) {
        mList.addAll(list);
        for (int i = 0; i < mList.size(); i++) {
            mBooleanArray.put(i, false);
        }
        notifyDataSetChanged();
    }

    public void add(CourseChapter courseChapter) {
        mList.add(courseChapter);
        // Only the new last index gets an entry; existing selections are kept.
        mBooleanArray.put(mList.size() - 1, false);
        notifyDataSetChanged();
    }

    public void selectAll(boolean select) {
        if (select) {
            isSelectAll = true;
            // Every row with TYPE_DEFAULT is marked, chapters and parts included, while downloaded
            // rows are cleared. getSelected later drops any row whose level is not 2.
            for (int i = 0; i < mBooleanArray.size(); i++) {
                if (mList.get(i).getDownType() != CourseChapter.TYPE_DEFAULT) {//已下载
                    mBooleanArray.put(i, false);
                } else {
                    mBooleanArray.put(i, true);
                }
            }
        } else {
            isSelectAll = false;
            for (int i = 0; i < mBooleanArray.size(); i++) {
                mBooleanArray.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns selected rows at level exactly 2 in list order. It also writes each row's download
     * URL into that row, so callers get the URL on the objects.
     */
    public ArrayList<CourseChapter> getSelected() {
        ArrayList<CourseChapter> list = new ArrayList<>();
        for (int i = 0; i < mBooleanArray.size(); i++) {
            if (mBooleanArray.get(i)) {
                CourseChapter courseChapter = mList.get(i);
                if (courseChapter.getLevel() == 2) {
                    list.add(courseChapter);
                    String url = getUrl(courseChapter.getId());
                    courseChapter.setUrl(url);
                }
            }
        }
        return list;
    }

    /**
     * Same filter as getSelected, but returns only the URL strings and leaves the rows unchanged.
     */
    public ArrayList<String> getSelectedUrl() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < mBooleanArray.size(); i++) {
            if (mBooleanArray.get(i)) {
                CourseChapter courseChapter = mList.get(i);
                if (courseChapter.getLevel() == 2) {
                    String url = getUrl(courseChapter.getId());
                    list.add(url);
                }
            }
        }
        return list;
    }

    private String getUrl(String id) {
        // Reads the int preference "definition2", which is 2 when unset and so gives "low". The
        // URL is the Config.server result, then ko/wk/<id>/download, then ?download=true&quality=
        // and the quality name. An id of "abc" with preference 0 ends in
        // ko/wk/abc/download?download=true&quality=high.
        int definition = (int) SPUtil.get(mContext, "definition2", 2);
        return Config.server("http://media.example/api/") + String.format("ko/wk/%s/download", id) + "?download=true&quality="
                + initDefinition(definition);
    }

    /**
     * Any value other than 0, 1 or 2 returns an empty string, so the URL ends with an empty
     * quality=.
     */
    private String initDefinition(int definition) {
        switch (definition) {
            case 0:
                return "high";
            case 1:
                return "medium";
            case 2:
                return "low";
            default:
                return "";
        }
    }

    /**
     * Its fields are filled by the generated CacheCourseAdapter$ViewHolder$$ViewBinder when
     * ButterKnife.bind runs in the constructor.
     */
    static class ViewHolder {
        @BindView(R.id.cb_select)
        CheckBox mCbSelect;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.rl_container)
        RelativeLayout mItemView;
        @BindView(R.id.tv_downloaded)
        TextView mTvDownloaded;

        ViewHolder(View view) {
            //view替换findViewById
            ButterKnife.bind(this, view);
        }
    }
}

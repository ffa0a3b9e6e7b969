/*
 * Lists a course's chapters, sections and playable lessons as one flat ListView so the user can
 * pick lessons to cache. getItemViewType sorts each CourseChapter by level and playability, which
 * decides each row's style and indentation. The selection lives in mBooleanArray, keyed by list
 * position. Row and checkbox clicks toggle it, selectAll sets it in bulk, and getSelected and
 * getSelectedUrl read it back. Those two keep only level-2 items and build a download URL whose
 * quality comes from a stored preference. Items already downloaded show a label instead of a
 * checkbox and cannot be selected.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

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

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.config.Config;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.utils.DensityUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存目录
 */
public class CacheCourseAdapter extends BaseAdapter {
    private static final String TAG = "CacheCourseAdapter";
    private Context mContext;
    private LayoutInflater inflate;
    /**
     * 这里指出了三种不同的类型，不同的类型显示不同的样式
     */
    public static final int CHAPTER = 0;//章的类型
    public static final int PART = 1;//节的不可播放类型
    public static final int CONTENT = 2;//节的可播放类型
    /**
     * Holds one flag per list index from 0 to mList.size() - 1. add and addAll keep the keys
     * contiguous, so loops that run to size() match list positions.
     */
    private SparseBooleanArray mBooleanArray = new SparseBooleanArray();// 存放的键一定是整形,值一定是布尔型
    private boolean isSelectAll = false;
    private List<CourseChapter> mList = new ArrayList<>();

    public CacheCourseAdapter(Context context) {
        inflate = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * 这里表明有三种类型的View
     */
    @Override
    public int getViewTypeCount() {
        // Must match the three values 0 to 2 that getItemViewType returns, because ListView uses
        // the type as an index into its pools of recycled views.
        return 3;
    }

    /**
     * 根据层级和是否可播放返回Item的类型
     *
     * @param position Item位置
     * @return 类型
     */
    @Override
    public int getItemViewType(int position) {
        int type = CHAPTER;
        CourseChapter c = mList.get(position);
        // Level 0 is a chapter even when it is playable. Level 1 or more without playback is a
        // section, and any other playable item is content. A non-playable item with a negative
        // level keeps the default CHAPTER. Example: level 2 and playable gives CONTENT.
        if (0 == c.getLevel()) {
            type = CHAPTER;
        } else if (c.getLevel() >= 1 && !c.isPlayable()) {
            type = PART;
        } else if (c.isPlayable()) {
            type = CONTENT;
        }

        return type;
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

    /**
     * 这门课的所有章节
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder is stored as the view's tag so recycled views skip the id lookups.
            // ListView hands back only views of the same type, because getItemViewType separates
            // them.
            convertView = inflate.inflate(R.layout.item_list_cache_course, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        inflateView(holder, position);

        return convertView;
    }

    /**
     * 更新界面
     */
    private void inflateView(ViewHolder holder, int position) {
        CourseChapter courseChapter = getItem(position);
        holder.mTvContent.setText(courseChapter.getTitle());
        // New LayoutParams are built on every bind, so a LEFT_OF rule added for one row never
        // carries over to a recycled view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int level = courseChapter.getLevel();
        switch (getItemViewType(position)) {
            case CHAPTER: // 章
                holder.mCbSelect.setVisibility(View.GONE);
                holder.mTvContent.setTextSize(15);
                holder.mTvContent.setTextColor(Color.parseColor("#999393"));
                layoutParams.setMargins(DensityUtil.dp2px(getContext(), 15), 0, 0, 0);
                break;
            case PART: // 节
                holder.mCbSelect.setVisibility(View.GONE);
                holder.mTvContent.setTextSize(14);
                holder.mTvContent.setTextColor(Color.parseColor("#999393"));
                // Indentation grows by 15 dp per level: a level-1 section gets 30 dp and a level-2
                // lesson gets 45 dp, while chapters get a fixed 15 dp.
                layoutParams.setMargins(DensityUtil.dp2px(getContext(), (level + 1) * 15), 0, 0, 0);
                break;
            case CONTENT: // 课程
                holder.mCbSelect.setVisibility(View.VISIBLE);
                holder.mTvContent.setTextColor(Color.parseColor("#333333"));
                layoutParams.setMargins(DensityUtil.dp2px(getContext(), (level + 1) * 15), 0, 0, 0);
                // Any download type other than TYPE_DEFAULT counts as downloaded. The label then
                // replaces the checkbox, and the title is laid out to the left of whichever of the
                // two is visible.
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
     * 多选框CB的设置
     */
    private void initCb(final ViewHolder holder, final int position) {
        CourseChapter courseChapter = mList.get(position);
        final int downType = courseChapter.getDownType();
        // The checkbox state is restored from mBooleanArray because the view may have been
        // recycled from another position.
        holder.mCbSelect.setChecked(mBooleanArray.get(position));
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // downType and position are captured at bind time. A downloaded row only shows a
                // toast and a forced check and leaves its flag untouched.
                if (downType != CourseChapter.TYPE_DEFAULT) {
                    ToastUtil.getInstance().showToast("已缓存");
                    holder.mCbSelect.setChecked(true);
                } else {
                    mBooleanArray.put(position, !mBooleanArray.get(position));
                    holder.mCbSelect.setChecked(mBooleanArray.get(position));
                    holder.mCbSelect.setChecked(mBooleanArray.get(position));
                }
            }
        });
        if (downType != CourseChapter.TYPE_DEFAULT) {
            holder.mCbSelect.setChecked(true);
            // Downloaded rows show a checked box that ignores taps, while their selection flag
            // stays as it was.
            holder.mCbSelect.setClickable(false);
        } else {
            holder.mCbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downType != CourseChapter.TYPE_DEFAULT) {
                        ToastUtil.getInstance().showToast("已缓存");
                        holder.mCbSelect.setChecked(true);
                    } else {
                        mBooleanArray.put(position, !mBooleanArray.get(position));
                        holder.mCbSelect.setChecked(mBooleanArray.get(position));
                    }
                }
            });
        }
    }

    /**
     * @return Context;
     */
    public Context getContext() {
        return mContext;
    }

    public void addAll(List<CourseChapter> list) {
        mList.addAll(list);
        // Every flag, including those of items added earlier, is reset to false, so addAll clears
        // the current selection.
        for (int i = 0; i < mList.size(); i++) {
            mBooleanArray.put(i, false);
        }
        notifyDataSetChanged();
    }

    public void add(CourseChapter s) {
        mList.add(s);
        // The new item's index is size - 1, which keeps the flag keys contiguous.
        mBooleanArray.put(mList.size() - 1, false);
        notifyDataSetChanged();
    }

    /**
     * 选择框
     */
    public void selectAll(boolean isSelectAll) {
        if (isSelectAll) {
            this.isSelectAll = true;
            // 全选
            for (int i = 0; i < mBooleanArray.size(); i++) {
                // Select-all sets flags only on rows not yet downloaded and forces downloaded rows
                // to false. Example: with three rows where only the second is downloaded, the
                // flags become true, false, true.
                if (mList.get(i).getDownType() != CourseChapter.TYPE_DEFAULT) {
                    mBooleanArray.put(i, false);
                } else {
                    mBooleanArray.put(i, true);
                }
            }
        } else {
            this.isSelectAll = false;
            // 全不选
            for (int i = 0; i < mBooleanArray.size(); i++) {
                mBooleanArray.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 得到所有选择项,组装上必要的参数
     */
    public ArrayList<CourseChapter> getSelected() {
        ArrayList<CourseChapter> downloadSectionBeans = new ArrayList<>();
        for (int i = 0; i < mBooleanArray.size(); i++) {
            if (mBooleanArray.get(i)) {
                CourseChapter item = mList.get(i);
                // Only level-2 items are returned, so selected chapters or sections add nothing.
                // Each returned item also gets its download URL set here.
                if (item.getLevel() == 2) {
                    downloadSectionBeans.add(item);
                    item.setUrl(getUrl(item.getId()));
                }
            }
        }
        return downloadSectionBeans;
    }

    /**
     * 得到全部选中许要下载课程的url
     */
    public ArrayList<String> getSelectedUrl() {
        ArrayList<String> urlList = new ArrayList<>();
        for (int i = 0; i < mBooleanArray.size(); i++) {
            if (mBooleanArray.get(i)) {
                CourseChapter item = mList.get(i);
                if (item.getLevel() == 2) {
                    // Uses the same filter as getSelected but returns only the URLs and leaves the
                    // items unchanged.
                    urlList.add(getUrl(item.getId()));
                }
            }
        }
        return urlList;
    }

    private String getUrl(String id) {
        // Quality index read from preferences; it is 2 when never stored. Example: id "a1" with
        // index 0 gives the server base followed by
        // "ko/wk/a1/download?download=true&quality=high".
        int definition = (int) SPUtil.get(mContext, "definition2", 2);
        String HOST = Config.server("http://api.courses.example:80/api/");
        String path = String.format("ko/wk/%s/download", id);
        String definationStr = "";
        definationStr = initDefinition(definition);
        return HOST + path + "?download=true&quality=" + definationStr;
    }

    private String initDefinition(int definition) {
        String definations = "";
        // Maps 0, 1 and 2 to high, medium and low; any other stored value gives an empty quality
        // string.
        switch (definition) {
            case 0:
                definations = "high";
                break;
            case 1:
                definations = "medium";
                break;
            case 2:
                definations = "low";
                break;
        }
        return definations;
    }

    static class ViewHolder {
        @BindView(R.id.rl_container)
        RelativeLayout mItemView;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.cb_select)
        CheckBox mCbSelect;
        @BindView(R.id.tv_downloaded)
        TextView mTvDownloaded;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

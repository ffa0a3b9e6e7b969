/*
 * Lists cached course chapters, each showing its title and its local file size in whole megabytes.
 * A selection mode, switched by selectable, lets rows be checked. Each check updates mSelectArray
 * and tells the CachedActivity whether every row is now selected. deleteSelected removes the
 * selected rows' files, their Realm records and their list entries, and then rebuilds the
 * selection array for the positions that remain.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.CachedActivity;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :课程缓存Adapter
 */

public class CachedAdapter extends MBaseAdapter<CourseChapter> {
    /**
     * When false, checkboxes cannot be clicked and only show the stored state.
     */
    private boolean selectable = false;
    /**
     * Maps list position to a checked flag, with one entry per row kept by add, addAll and
     * deleteSelected. The selection loops run over its size.
     */
    private SparseBooleanArray mSelectArray = new SparseBooleanArray();
    private CachedActivity mActivity;

    public CachedAdapter(Context context, CachedActivity activity) {
        super(context);
        mActivity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_cached, parent, false);
            holder = new ViewHolder(convertView);
            //将数据封装到viewHolder中
            convertView.setTag(holder);
        } else {
            //直接强转载入
            holder = (ViewHolder) convertView.getTag();
        }
        if (selectable) {
            holder.mCbSelect.setClickable(true);
            // A new listener is made on each bind so it uses this row's position. Unchecking
            // always clears the activity's select-all state. Checking sets it only when
            // isSelectAll finds every entry true; with 3 rows, checking the last unchecked one
            // does this.
            holder.mCbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean value = !mSelectArray.get(position);
                    mSelectArray.put(position, value);
                    if (!value) {
                        mActivity.setSelectAll(false);
                        mActivity.selectHint();
                    } else {
                        if (isSelectAll()) {
                            mActivity.setSelectAll(true);
                            mActivity.selectHint();
                        }
                    }
                }
            });
        } else {
            holder.mCbSelect.setClickable(false);
        }
        // Set on every bind so a recycled row shows the state for its new position.
        holder.mCbSelect.setChecked(mSelectArray.get(position));
        inflateView(holder, position);
        return convertView;
    }

    private void inflateView(ViewHolder holder, int position) {
        boolean isSelected = mSelectArray.get(position);
        if (isSelected) {
            holder.mCbSelect.setChecked(true);
        }
        CourseChapter item = getItem(position);
        String title = "";
        if (item.getTitle() != null) {
            title = item.getTitle();
        }
        holder.mTvTitle.setText(title);
        String localPath = item.getLocalPath();
        // A missing file has length 0, so it shows 0M.
        File file = new File(localPath);
        long length = file.length();
        holder.mTvMemory.setText(getLengthM(length) + "M");
    }

    /**
     * 换算为M
     */
    private int getLengthM(long length) {
        // Truncates to whole megabytes: 5,242,880 bytes gives 5, and 1,048,575 gives 0.
        return (int) length / (1024 * 1024);
    }

    @Override
    public void addAll(List<CourseChapter> list) {
        mList.addAll(list);
        // The array is cleared and rebuilt for all rows, so existing selections are lost when
        // items are added.
        mSelectArray.clear();
        for (int i = 0; i < mList.size(); i++) {
            mSelectArray.put(i, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void add(CourseChapter courseChapter) {
        mList.add(courseChapter);
        mSelectArray.put(mList.size() - 1, false);
        notifyDataSetChanged();
    }

    public void selectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    /**
     * Unlike a checkbox click, this does not notify the activity.
     */
    public void selectAll() {
        for (int i = 0; i < mSelectArray.size(); i++) {
            mSelectArray.put(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true for an empty array.
     */
    public boolean isSelectAll() {
        for (int i = 0; i < mSelectArray.size(); i++) {
            if (!mSelectArray.get(i)) {
                return false;
            }
        }
        return true;
    }

    public List<CourseChapter> getSelected() {
        List<CourseChapter> list = new ArrayList<>();
        for (int i = 0; i < mSelectArray.size(); i++) {
            if (mSelectArray.get(i)) {
                CourseChapter courseChapter = mList.get(i);
                list.add(courseChapter);
            }
        }
        return list;
    }

    public void deleteSelected() {
        // 从后往前删除，避免删除后位置错位
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (mSelectArray.get(i)) {
                CourseChapter courseChapter = mList.get(i);

                // 删除本地文件
                String localPath = courseChapter.getLocalPath();
                File file = new File(localPath);
                if (file.exists()) {
                    file.delete();
                }

                // 根据主键删除数据库
                Realm realm = Realm.getDefaultInstance();
                RealmResults<CourseChapter> results = realm.where(CourseChapter.class)
                        .equalTo("primaryId", courseChapter.getPrimaryId())
                        .findAll();
                realm.beginTransaction();
                results.deleteAllFromRealm();
                realm.commitTransaction();

                mList.remove(i);
            }
        }
        // Positions shift after removal, so the array is rebuilt with all remaining rows
        // unselected.
        mSelectArray.clear();
        for (int i = 0; i < mList.size(); i++) {
            mSelectArray.put(i, false);
        }
        notifyDataSetChanged();
    }

    public void cancelSelectAll() {
        for (int i = 0; i < mSelectArray.size(); i++) {
            mSelectArray.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Its fields are filled by CachedAdapter$ViewHolder$$ViewBinder when the constructor calls
     * ButterKnife.bind.
     */
    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.cb_select)
        CheckBox mCbSelect;
        @BindView(R.id.tv_memory)
        TextView mTvMemory;

        ViewHolder(View view) {
            //view替换findViewById
            ButterKnife.bind(this, view);
        }
    }
}

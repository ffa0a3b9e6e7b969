/*
 * Lists downloaded course chapters, each with its title, its file size in megabytes and a
 * selection checkbox, for the activity passed in. Selection is kept per position in mSelectArray,
 * and add and addAll give each list item one entry. selectAll, cancelSelectAll, getSelected and
 * deleteSelected all walk that array by index. The checkboxes respond to clicks only after
 * selectable(true), and each click tells the activity whether everything is now selected.
 * deleteSelected removes each chosen chapter's local file and its Realm record, then shifts the
 * remaining flags down so positions stay aligned.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.CachedActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CachedAdapter extends MBaseAdapter<CourseChapter> {

    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.cb_select)
        CheckBox mCbSelect;
        @BindView(R.id.tv_memory)
        TextView mTvMemory;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * While this is false, getView makes the checkboxes unclickable but still shows their stored
     * state.
     */
    private boolean selectable = false;
    private CachedActivity mActivity;
    private SparseBooleanArray mSelectArray = new SparseBooleanArray();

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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (selectable) {
            holder.mCbSelect.setClickable(true);
            // The listener captures this row's position and is set again on every bind, so a
            // recycled row's checkbox always acts on the position it currently shows.
            holder.mCbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean on = !mSelectArray.get(position);
                    mSelectArray.put(position, on);
                    // Unchecking any item clears the activity's select-all state. Checking an item
                    // sets that state only when every flag is now true, so checking while others
                    // are still off leaves the activity alone.
                    if (!on) {
                        mActivity.setSelectAll(false);
                        mActivity.selectHint();
                    } else if (isSelectAll()) {
                        mActivity.setSelectAll(true);
                        mActivity.selectHint();
                    }
                }
            });
        } else {
            holder.mCbSelect.setClickable(false);
        }
        // This is applied on every bind, so a recycled checkbox does not keep the previous row's
        // tick.
        holder.mCbSelect.setChecked(mSelectArray.get(position));

        inflateView(holder, position);

        return convertView;
    }

    private void inflateView(ViewHolder holder, int position) {
        boolean select = mSelectArray.get(position);
        if (select) {
            holder.mCbSelect.setChecked(true);
        }

        CourseChapter courseChapter = getItem(position);
        String title = "";
        if (courseChapter.getTitle() != null)
            title = courseChapter.getTitle();
        holder.mTvTitle.setText(title);
        //字节换M
        String localPath = courseChapter.getLocalPath();
        File file = new File(localPath);
        long byteFile = file.length();
        int memory = getLengthM(byteFile);
        holder.mTvMemory.setText(memory + "M");
    }

    /**
     * Integer division truncates to whole megabytes. For example, 5,242,880 bytes gives 5, and
     * anything under 1,048,576 bytes gives 0.
     */
    private int getLengthM(long byteFile) {
        return (int) byteFile / (1024 * 1024);
    }

    @Override
    public void addAll(List<CourseChapter> courseBeans) {
        mList.addAll(courseBeans);
        mSelectArray.clear();
        for (int i = 0; i < mList.size(); i++) {
            mSelectArray.put(i, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void add(CourseChapter courseChapter) {
        mList.add(courseChapter);
        // The new item's flag goes at its own index, size minus one, which keeps the flags aligned
        // with mList.
        mSelectArray.put(mList.size() - 1, false);
        notifyDataSetChanged();
    }

    public void selectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    /**
     * This walks the indexes from 0 up to the array size. It relies on the keys being 0 to n-1
     * with no gaps, which add, addAll and deleteSelected keep.
     */
    public void selectAll() {
        for (int i = 0; i < mSelectArray.size(); i++) {
            mSelectArray.put(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * With no items the loop never runs, so an empty list counts as all selected.
     */
    public boolean isSelectAll() {
        for (int i = 0; i < mSelectArray.size(); i++) {
            if (!mSelectArray.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Chapters come back in list order, in a new list that callers may change without touching the
     * adapter.
     */
    public List<CourseChapter> getSelected() {
        List<CourseChapter> toDownload = new ArrayList<>();
        for (int i = 0; i < mSelectArray.size(); i++) {
            if (mSelectArray.get(i)) {
                CourseChapter courseChapter = mList.get(i);
                toDownload.add(courseChapter);
            }
        }
        return toDownload;
    }

    public void deleteSelected() {
        for (int i = 0; i < mSelectArray.size(); i++) {
            if (mSelectArray.get(i)) {
                CourseChapter courseChapter = mList.get(i);

                //删除本地的文件
                String localPath = courseChapter.getLocalPath();
                File fileDownload = new File(localPath);
                if (fileDownload.exists()) {
                    fileDownload.delete();
                }
                //删除realm中下载的文件
                Realm realm = Realm.getDefaultInstance();
                RealmResults<CourseChapter> results = realm
                        .where(CourseChapter.class)
                        .equalTo("primaryId", courseChapter.getPrimaryId())
                        .findAll();
                realm.beginTransaction();
                results.deleteAllFromRealm();
                realm.commitTransaction();

                // After item i is removed, each later flag moves down by one, the now unused last
                // key is deleted, and i is decremented so the item that slid into i is checked
                // next. For example, flags [T,F,T] with index 0 removed become [F,T]. The loop
                // then revisits index 0, which is F, and then index 1, which is T and is deleted.
                mList.remove(i);
                for (int j = i; j < mList.size(); j++) {
                    mSelectArray.put(j, mSelectArray.get(j + 1));
                }
                mSelectArray.delete(mList.size());
                i--;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only the flags are reset; the items and the selectable mode stay as they are.
     */
    public void cancelSelectAll() {
        for (int i = 0; i < mSelectArray.size(); i++) {
            mSelectArray.put(i, false);
        }
        notifyDataSetChanged();
    }

}

/*
 * Shows a list of ThreadInfo entries in a list view, one title per row, backed by the list the
 * caller passes in. getView reuses recycled rows through a ViewHolder kept in the view tag, so
 * each inflated row looks up its TextView only once. updateProgress finds an entry by its thread
 * id, marks it as downloading with the finished amount, and redraws the list. The list is held by
 * reference, so changes the caller makes to it also show on the next redraw.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.ThreadInfo;

import java.util.List;

public class CacheThreadInfoAdapter extends BaseAdapter {

    private Context mContext;
    private static final int GALLERY_REQUEST = 0x0066;
    private List<ThreadInfo> mThreadInfoList;
    public static final String[] WRITE_EXTERNAL_STORAGE_PERMS= {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public CacheThreadInfoAdapter(Context context, List<ThreadInfo> threadInfoList) {
        super();
        mContext = context;
        mThreadInfoList = threadInfoList;
    }

    @Override
    public int getCount() {
        // The count is read live from the shared list, so it follows the caller's changes without
        // any notify call from this adapter.
        return mThreadInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return mThreadInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are plain positions, so an entry's id changes when entries before it are
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ThreadInfo threadInfo = mThreadInfoList.get(i);
        ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the row's root layout params are not resolved
            // against the list.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_cache_threadinfo, null);
            holder = new ViewHolder();
            holder.tvFile = (TextView) view.findViewById(R.id.tv_filename);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvFile.setText(threadInfo.getTitle());
        return view;
    }

    /**
     * Only the first entry whose thread id equals type is changed. If no entry matches, nothing is
     * updated and no redraw happens. Every entry checked before the match must have a non-null
     * thread id, since equals is called on it.
     */
    public void updateProgress(String type, int finished) {
        ThreadInfo mThreadInfo = null;
        for (int i = 0; i < mThreadInfoList.size(); i++) {
            if (mThreadInfoList.get(i).getThreadId().equals(type)) {
                mThreadInfo = mThreadInfoList.get(i);
                break;
            }
        }
        if (mThreadInfo != null) {
            mThreadInfo.setIsDownLoad(1);
            mThreadInfo.setFinished(finished);
            this.notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        private TextView tvFile;
    }
}

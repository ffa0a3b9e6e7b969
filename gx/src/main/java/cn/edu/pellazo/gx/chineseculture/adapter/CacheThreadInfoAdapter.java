/*
 * Shows a list of ThreadInfo items by title and updates their progress in place. updateProgress
 * finds the entry whose thread id matches, sets its download flag to 1 and its finished value to
 * the given progress, then refreshes the list. The list passed to the constructor is used
 * directly, so outside changes to it show on the next refresh.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.ThreadInfo;

import java.util.List;

public class CacheThreadInfoAdapter extends BaseAdapter {
    public static final String[] WRITE_EXTERNAL_STORAGE_PERMS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int GALLERY_REQUEST = 102;

    private Context mContext;
    private List<ThreadInfo> mThreadInfoList;


    public CacheThreadInfoAdapter(Context context, List<ThreadInfo> threadInfoList) {
        mContext = context;
        mThreadInfoList = threadInfoList;
    }

    @Override
    public int getCount() {
        return mThreadInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mThreadInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the recycling check, so each bind, new or recycled, shows the
        // title for this position.
        ThreadInfo threadInfo = mThreadInfoList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_cache_threadinfo, null);
            viewHolder = new ViewHolder();
            viewHolder.tvFile = (TextView) convertView.findViewById(R.id.tv_filename);
            // The holder is kept as the view's tag so a recycled row skips findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvFile.setText(threadInfo.getTitle());
        return convertView;
    }

    static class ViewHolder {
        private TextView tvFile;
    }

    /**
     * Linear search for the first entry whose getThreadId equals id. An id with no match changes
     * nothing and does not refresh the list. An entry whose thread id is null would throw when
     * equals is called on it.
     */
    public void updateProgress(String id, int progress) {
        ThreadInfo threadInfo = null;
        for (int i = 0; i < mThreadInfoList.size(); i++) {
            if (mThreadInfoList.get(i).getThreadId().equals(id)) {
                threadInfo = mThreadInfoList.get(i);
                break;
            }
        }
        if (threadInfo != null) {
            threadInfo.setIsDownLoad(1);
            threadInfo.setFinished(progress);
            notifyDataSetChanged();
        }
    }
}

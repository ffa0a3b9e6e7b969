/*
 * Lists LocalCourse entries held in the caller's list, showing each cover through Glide, its title
 * and a count from ThreadDAO. Each getView asks the DAO for the course's threads in mode 0 and
 * shows how many come back after the caching label. The count is therefore read again every time a
 * row is drawn. Rows are reused through a plain ViewHolder kept in the view's tag.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.lcell.chineseculture.entity.LocalCourse;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 正在缓存的课程：封面、名称和还在下载的章节数。列表由调用方持有。
 */
public class FileListAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<LocalCourse> mList;
    private final ThreadDAO mDao;

    public FileListAdapter(Activity activity, List<LocalCourse> list) {
        mActivity = activity;
        mList = list;
        // One DAO is built from the activity per adapter and is used for every row.
        mDao = new ThreadDAOImpl(activity);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public LocalCourse getItem(int position) {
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
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_cache_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LocalCourse localCourse = getItem(position);
        // If the image fails to load, Glide shows the kongzi drawable instead; the load is tied to
        // the activity through Glide.with.
        Glide.with(mActivity).load(localCourse.getImage()).error(R.drawable.kongzi).into(holder.iv);
        holder.tvName.setText(localCourse.getTitle());
        // 模式 0：还没下载完的章节
        int size = mDao.getThreads(localCourse.getCourseId(), 0).size();
        // For example, with 3 threads the row reads the caching string followed by ":3".
        holder.tvCount.setText(mActivity.getString(R.string.hgx_caching) + ":" + size);
        return convertView;
    }

    static class ViewHolder {
        ImageView iv;
        TextView tvName;
        TextView tvCount;

        /**
         * Views are looked up by id with explicit casts here, not through ButterKnife.
         */
        ViewHolder(View itemView) {
            iv = (ImageView) itemView.findViewById(R.id.iv_cache_item);
            tvName = (TextView) itemView.findViewById(R.id.tv_chace_name_item);
            tvCount = (TextView) itemView.findViewById(R.id.tv_chace_count_item);
        }
    }
}

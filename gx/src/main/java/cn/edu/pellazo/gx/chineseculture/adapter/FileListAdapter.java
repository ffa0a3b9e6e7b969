/*
 * Lists courses being cached, each with a cover image, a title and a count of unfinished lessons.
 * The list is the caller's own, not a copy. One ThreadDAOImpl is created in the constructor and
 * queried every time a row is drawn, so the count is read fresh from the database on each bind.
 * The size line is hidden on every row.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.gx.chineseculture.entity.LocalCourse;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 正在缓存的课程列表：封面、课程名、还未下载完的课时数。
 */
public class FileListAdapter extends BaseAdapter {

    private Context mContext;
    private List<LocalCourse> mList;
    private ThreadDAO mDao;

    public FileListAdapter(Context context, List<LocalCourse> list) {
        mContext = context;
        mList = list;
        // This DAO is created once and shared by all rows.
        mDao = new ThreadDAOImpl(context);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cache_layout, parent, false);
            holder = new ViewHolder();
            holder.imageIv = (ImageView) convertView.findViewById(R.id.iv_cache_item);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_chace_name_item);
            holder.countTv = (TextView) convertView.findViewById(R.id.tv_chace_count_item);
            holder.sizeTv = (TextView) convertView.findViewById(R.id.tv_chace_size_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder above belongs to this row, whether newly inflated or recycled, so every field
        // is set again below.
        LocalCourse localCourse = getItem(position);
        // If the cover fails to load, the kongzi drawable is shown instead.
        Glide.with(mContext)
                .load(localCourse.getImage())
                .error(R.drawable.kongzi)
                .into(holder.imageIv);
        holder.nameTv.setText(localCourse.getTitle());
        // 课程中还未下载完的课时
        holder.countTv.setText(mContext.getString(R.string.hgx_caching) + ":" + mDao.getThreads(localCourse.getCourseId(), 2).size());
        // The size line is hidden on every bind, because a recycled row may come from a layout
        // state in which it was visible.
        holder.sizeTv.setVisibility(View.GONE);
        return convertView;
    }

    static class ViewHolder {
        ImageView imageIv;
        TextView nameTv;
        TextView countTv;
        TextView sizeTv;
    }
}

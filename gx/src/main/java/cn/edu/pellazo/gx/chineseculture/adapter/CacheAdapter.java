/*
 * Shows a swipe-menu RecyclerView list of LocalCourse items, each with a Glide-loaded image, a
 * title and a count line. The count comes from the ThreadDAO opened in the constructor, which is
 * queried again on every bind. The adapter is the click listener for each row. It reads back the
 * position that onBindViewHolder stored as the row's tag and passes it to the optional
 * OnItemClickListener.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.gx.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.gx.chineseculture.entity.LocalCourse;

import com.bumptech.glide.Glide;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * 缓存Adapter
 *
 */
@Deprecated
public class CacheAdapter extends SwipeMenuAdapter<CacheAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<LocalCourse> mList;
    /**
     * Made once per adapter from the constructor's context and reused by each onBindViewHolder
     * call.
     */
    private ThreadDAO mDao;

    public CacheAdapter(Context mContext, List<LocalCourse> list) {
        this.mContext = mContext;
        this.mList = list;
        mDao = new ThreadDAOImpl(mContext);
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_cache_layout, null);
    }

    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        ViewHolder viewHolder = new ViewHolder(realContentView);
        viewHolder.itemView.setOnClickListener(this);
        return new ViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LocalCourse localCourse = mList.get(position);
        Glide.with(mContext)
                .load(localCourse.getImage())
                .error(R.drawable.kongzi)
                .into(holder.iv1);
        holder.tvName.setText(localCourse.getTitle());
        // The label is the string resource, a colon, and the number of records getThreads returns
        // for this course id with argument 1, so a course with 3 such records reads "<label>:3".
        holder.tvCount.setText(mContext.getResources().getString(R.string.hgx_cache) + ":" + mDao.getThreads(localCourse.getCourseId(), 1).size());
        holder.tvSize.setVisibility(View.GONE);
        // onClick casts this tag back to int, so a row must be bound before it can be clicked; a
        // null tag would throw when unboxed.
        holder.itemView.setTag(position);// 设置Tag，方便内容和菜单之间find。
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv1;
        TextView tvName;
        TextView tvCount;
        TextView tvSize;

        public ViewHolder(View itemView) {
            super(itemView);
            iv1 = (ImageView) itemView.findViewById(R.id.iv_cache_item);
            tvName = (TextView) itemView.findViewById(R.id.tv_chace_name_item);
            tvCount = (TextView) itemView.findViewById(R.id.tv_chace_count_item);
            tvSize = (TextView) itemView.findViewById(R.id.tv_chace_size_item);
        }
    }

    /**
     * Optional; it stays null until setOnItemClickListener is called, and it can be replaced at
     * any time.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Gets the clicked row view and the adapter position taken from that view's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

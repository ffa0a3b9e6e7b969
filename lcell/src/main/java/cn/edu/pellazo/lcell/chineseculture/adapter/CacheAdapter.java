/*
 * Lists locally cached courses in a swipe-menu RecyclerView, one row per LocalCourse with a cover
 * image, a title and a count of cached items. The count comes from a ThreadDAO query by course id,
 * made each time a row is bound. Rows report clicks through OnItemClickListener, using the
 * position that onBindViewHolder stores as the view's tag.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAO;
import cn.edu.pellazo.lcell.chineseculture.db.ThreadDAOImpl;
import cn.edu.pellazo.lcell.chineseculture.entity.LocalCourse;

import com.bumptech.glide.Glide;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

@Deprecated
public class CacheAdapter extends SwipeMenuAdapter<CacheAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<LocalCourse> mList;
    /**
     * Database access object opened with the constructor's context and queried once for each bound
     * row.
     */
    private ThreadDAO mDao;

    public CacheAdapter(Context context, List<LocalCourse> list) {
        mContext = context;
        mList = list;
        mDao = new ThreadDAOImpl(context);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_cache_layout, null);
    }


    @Override
    public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        ViewHolder viewHolder = new ViewHolder(realContentView);
        // The listener goes on realContentView, which is also the item view of the holder returned
        // below, so the returned holder's row gets it. The adapter itself handles the click.
        viewHolder.itemView.setOnClickListener(this);
        return new ViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LocalCourse localCourse = mList.get(position);
        Glide.with(mContext).load(localCourse.getImage()).error(R.drawable.kongzi).into(holder.iv1);
        holder.tvName.setText(localCourse.getTitle());
        // The count is the number of entries getThreads returns for this course with argument 1.
        // For three entries the label reads the localized cache text followed by ":3".
        int size = mDao.getThreads(localCourse.getCourseId(), 1).size();
        holder.tvCount.setText(mContext.getResources().getString(R.string.hgx_cache) + ":" + size);
        holder.tvSize.setVisibility(View.GONE);
        // The tag is rewritten on each bind, so a recycled view reports its current position in
        // onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The cast relies on the Integer tag set in onBindViewHolder. A click is ignored when
            // no listener has been set.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv1;
        TextView tvName, tvCount, tvSize;

        public ViewHolder(View itemView) {
            super(itemView);
            iv1 = (ImageView) itemView.findViewById(R.id.iv_cache_item);
            tvName = (TextView) itemView.findViewById(R.id.tv_chace_name_item);
            tvCount = (TextView) itemView.findViewById(R.id.tv_chace_count_item);
            tvSize = (TextView) itemView.findViewById(R.id.tv_chace_size_item);
        }
    }

}

/*
 * Feeds a RecyclerView grid from a list of course-type children. onCreateViewHolder inflates a
 * grid cell, onBindViewHolder paints a rotating background and the title, and a click passes the
 * row position to an optional listener set through setListener. The list is held by reference, so
 * changes made to it by the caller or during binding show up on the next bind.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseTypes;
import cn.edu.pellazo.lcell.chineseculture.utils.BitmapDrawableUtil;

import com.nd.smartcan.frame.util.AppContextUtils;

import java.util.List;

/**
 * 首页学科分类adapter
 */
public class MainPageMajorAdapter extends RecyclerView.Adapter<MainPageMajorAdapter.ViewHolder> {
    /**
     * context
     */
    private Context context;
    /**
     * 传进来的list
     */
    private List<CourseTypes.ChildrenBean> lstData;

    /**
     * Four background images, reused in turn by row position.
     */
    private int[] image = new int[]{R.drawable.bg_course_two, R.drawable.bg_course_one, R.drawable.bg_major_two, R.drawable.bg_course_three};

    private OnItemClickListener listener;

    public MainPageMajorAdapter(Context context, List<CourseTypes.ChildrenBean> lstData) {
        this.context = context;
        this.lstData = lstData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_main, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        CourseTypes.ChildrenBean courseOutline = lstData.get(position);
        // Picks the background by cycling through the four images: position 5 gives index 1
        // (bg_course_one), and position 8 gives index 0.
        int index = position % 4;
        BitmapDrawableUtil.setImageViewBackground(AppContextUtils.getContext(), holder.backgroundIv, image[index]);
        // The rename is written back into the list entry, so later reads of that entry also see
        // the new title.
        if (courseOutline.getTitle().equals("经典10讲")) {
            courseOutline.setTitle("经典十讲");
        }
        holder.mCourseTitleTv.setText(courseOutline.getTitle());
        // The listener is looked up at click time, so one set after binding still receives clicks.
        // The position passed is the one captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return lstData == null ? 0 : lstData.size();
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_background)
        ImageView backgroundIv;
        @BindView(R.id.tv_course_title)
        TextView mCourseTitleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

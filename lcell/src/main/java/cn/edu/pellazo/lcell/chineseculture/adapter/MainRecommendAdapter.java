/*
 * Binds a list of recommended courses to RecyclerView rows. Each row shows the lecturer portrait
 * loaded by Glide, the course title and one or two speaker lines, and a click hands the position
 * and the Course to an optional listener. Which speaker lines appear depends on the course type,
 * and setText hides any line whose text is empty, so a reused row never keeps stale speaker text.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * @description 精品课推荐的Adapter
 */

public class MainRecommendAdapter extends RecyclerView.Adapter<MainRecommendAdapter.ViewHolder> {
    /**
     * Optional; rows ignore clicks while it is null.
     */
    private OnItemClickListener listener;
    private Context context;
    private List<Course> lstData;

    public MainRecommendAdapter(Context context, List<Course> lstData) {
        this.context = context;
        this.lstData = lstData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Course course = lstData.get(position);
        // A null course, or a holder whose layout view is null, skips binding entirely.
        if (course != null && holder.rlRecommend != null) {
            //设置头像
            Glide.with(context).load(course.getLecturerPortrait())
                    .placeholder(R.drawable.default_portrait)
                    .dontAnimate()
                    .into(holder.ivHead);
            // Courses of the type with id "guoxue-jdttj" show a reciter line and a guide line, and
            // all other courses show only the lecturer line. Null fields become empty strings so
            // that setText hides those lines.
            if (course.getCourseType() != null && course.getCourseType().getId().equals("guoxue-jdttj")) {
                //有导读者与诵读者
                String reader = course.getReader() == null ? "" : course.getReader();
                String guider = course.getGuider() == null ? "" : course.getGuider();
                // Only this branch shows the guide line; the other branch hides it so a recycled
                // row does not keep its earlier guide text.
                setText(holder.tvSpeaker, "诵读者:", reader);
                setText(holder.tvGuideSpeaker, "导读者:", guider);
            } else {
                String lecturer = course.getLecturer() == null ? "" : course.getLecturer();
                setText(holder.tvSpeaker, "主讲人:", lecturer);
                holder.tvGuideSpeaker.setVisibility(View.GONE);
            }
            //设置课程
            String title = course.getTitle() == null ? "" : course.getTitle();
            // An empty prefix makes the line show just the title, and an empty title hides it.
            setText(holder.tvCourseName, "", title);
            // The listener is read at click time, so it may be set after rows are bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, course);
                    }
                }
            });
        }
    }

    /**
     * 为属性赋值
     *
     * @param tv      显示文字的view
     * @param title   显示文字的固有title
     * @param content 显示文字的内容文字
     */
    private void setText(TextView tv, String title, String content) {
        // Shows the view with prefix and content joined, for example "主讲人:" followed by a lecturer
        // name. When content is null or empty, it hides the view with GONE instead.
        if (!TextUtils.isEmpty(content)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(title + content);
        } else {
            tv.setVisibility(View.GONE);
        }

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
        @BindView(R.id.rl_recommend)
        RelativeLayout rlRecommend;
        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_course_name)
        TextView tvCourseName;
        @BindView(R.id.tv_speaker)
        TextView tvSpeaker;
        @BindView(R.id.tv_guide_speaker)
        TextView tvGuideSpeaker;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Course course);
    }
}

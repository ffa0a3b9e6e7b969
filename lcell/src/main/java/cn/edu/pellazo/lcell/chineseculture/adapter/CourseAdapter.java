/*
 * Shows Course entries in a RecyclerView using item_course rows. onBindViewHolder stores the row
 * position in the item view's tag, then fills the row through inflateView. inflateView picks the
 * lecturer or reader/guider lines by course type, and inflateProgress shows study progress only
 * when Utils.isLogin is true. The adapter is the click listener for every row. onClick reads the
 * position back from the tag and passes it to the listener set by setOnItemClickListener.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> implements View.OnClickListener {
    private List<Course> mList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds the course bound most recently and is overwritten on every bind, so it does not belong
     * to any particular row.
     */
    private Course course;

    public CourseAdapter(@NonNull List<Course> list) {
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);
        // One listener serves all rows; rows are told apart by the position tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Stored as an Integer box; onClick casts it back.
        holder.itemView.setTag(position);
        course = mList.get(position);
        inflateView(holder, course, holder.itemView.getContext());
    }

    private void inflateView(ViewHolder holder, Course course, Context context) {
        // 国学课程（id为guoxue-jdttj）隐藏主讲人，显示导读人和领读人
        if (course.getCourseTypeId() != null && TextUtils.equals(course.getCourseTypeId(), "guoxue-jdttj")) {
            // An empty or null reader or guider hides that line. Each view is set in both branches
            // because recycled rows keep their old visibility.
            if (!TextUtils.isEmpty(course.getReader())) {
                holder.mTvLecturer.setVisibility(View.VISIBLE);
                holder.mTvLecturer.setText(String.format(context.getString(R.string.reader), course.getReader()));
            } else {
                holder.mTvLecturer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(course.getGuider())) {
                holder.mTvGuider.setVisibility(View.VISIBLE);
                holder.mTvGuider.setText(String.format(context.getString(R.string.guider), course.getGuider()));
            } else {
                holder.mTvGuider.setVisibility(View.GONE);
            }
            holder.lectureTv.setVisibility(View.GONE);
            holder.mIvAudioType.setVisibility(View.VISIBLE);
            holder.mTvLength.setText("音频时长:" + course.getTotalTime() + "分钟");
        } else {
            // Other course types show the lecturer line, with an empty name when getLecturer is
            // null, and hide the reader, guider and audio icon.
            String s = course.getLecturer() == null ? "" : course.getLecturer();
            holder.lectureTv.setText("主讲人："+s);
            holder.lectureTv.setVisibility(View.VISIBLE);
            holder.mTvLecturer.setVisibility(View.GONE);
            holder.mTvGuider.setVisibility(View.GONE);
            holder.mIvAudioType.setVisibility(View.GONE);
            holder.mTvLength.setText("视频时长:" + course.getTotalTime() + "分钟");
        }

        holder.rlBottomContainer.setVisibility(View.VISIBLE);
        // getClasshour is divided by 10 and the shown value is truncated; for example, 25 gives
        // 2.5, which displays as 2.
        float hour = (float)course.getClasshour()/10;
        holder.mTvHours.setText("学时: " + (int) hour);
        // default_image is shown until the course image loads.
        Glide.with(context).load(course.getImage())
                .placeholder(R.drawable.default_image)
                .into(holder.mImageView);
        // 学习人数
        String score = String.format(context.getString(R.string.label_score),
                course.getLearnerCount());
        holder.mTvScore.setText(score);
        holder.mTvContentTitle.setText(course.getTitle() != null ? course.getTitle() : "");
        inflateProgress(course, holder);
    }

    private void inflateProgress(Course course, CourseAdapter.ViewHolder holder) {
        // Logged-out users see neither the progress bar nor the joined marker.
        if (!Utils.isLogin(holder.itemView.getContext())) {
            holder.mProgress.setVisibility(View.GONE);
            holder.rlIsjoin.setVisibility(View.GONE);
        } else {
            holder.mProgress.setVisibility(View.VISIBLE);
            float hour = (float)course.getClasshour()/10;
            if (hour == 0) {
                // 课程没有规定学时时，只要有学习进度就显示100%
                if (course.getProgress() != null && course.getProgress() > 0) {
                    holder.mProgress.setProgress(100);
                } else {
                    holder.mProgress.setProgress(0);
                }
            } else {
                // The bar shows earned hours as a share of required hours. For example,
                // getClasshour 20 gives hour 2.0, and getHaveClassHour 1.5 gives 0.75, so the bar
                // shows 75.
                float progress = (float)(course.getHaveClassHour() / hour);
                holder.mProgress.setProgress((int)(progress * 100));
            }
            // Earned hours are truncated, so 1.5 shows as 已得1学时.
            holder.mTvLeanedProgress.setText("已得" + (int)course.getHaveClassHour() + "学时");

            // The joined marker needs a course that is both released and joined.
            if (course.isReleased() && course.isJoined()) {
                holder.rlIsjoin.setVisibility(View.VISIBLE);


            } else {
                holder.rlIsjoin.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Relies on the tag being the Integer set in onBindViewHolder.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Binds its views through ButterKnife once, when the holder is created in onCreateViewHolder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        ImageView mImageView;
        @BindView(R.id.iv_audio_type)
        ImageView mIvAudioType;
        @BindView(R.id.tv_leaned_progress)
        TextView mTvLeanedProgress;
        @BindView(R.id.tv_length)
        TextView mTvLength;
        @BindView(R.id.tv_hours)
        TextView mTvHours;
        @BindView(R.id.progress)
        NumberProgressBar mProgress;
        @BindView(R.id.tv_content_title)
        TextView mTvContentTitle;
        @BindView(R.id.tv_lecturer)
        TextView mTvLecturer;
        @BindView(R.id.tv_score)
        TextView mTvScore;
        @BindView(R.id.rl_isjoin)
        RelativeLayout rlIsjoin;
        @BindView(R.id.tv_guider)
        TextView mTvGuider;
        @BindView(R.id.rl_bottom_container)
        RelativeLayout rlBottomContainer;

        @BindView(R.id.tv_lecturer2)
        TextView lectureTv;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the clicked row view and the position it was last bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

}

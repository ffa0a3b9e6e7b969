/*
 * Fills item_course rows of a RecyclerView from a list of Course objects. onCreateViewHolder
 * inflates a row and makes the adapter itself the row's click listener. onBindViewHolder tags the
 * row with its position and fills it through inflateView. inflateView chooses an audio or video
 * presentation from the course type and then calls inflateProgress, which shows learning progress
 * only to a logged-in user. onClick reads the tag back and forwards the position to the registered
 * OnItemClickListener.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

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

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * The list is kept exactly as passed in. getItemCount and onBindViewHolder read it directly.
     */
    private List<Course> mList;
    /**
     * Overwritten on every bind, so it only ever holds the most recently bound course.
     */
    private Course course;
    private OnItemClickListener mOnItemClickListener;

    public CourseAdapter(@NonNull List<Course> list) {
        mList = list;
    }


    @Override
    public CourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);

        // The listener is attached once per created view, not once per bind. The position tag is
        // what changes when a row is recycled.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // onClick casts this tag back to Integer, so every bound row must carry it.
        holder.itemView.setTag(position);

        course = mList.get(position);

        inflateView(holder, course, holder.itemView.getContext());
    }

    private void inflateView(ViewHolder holder, Course course, Context context) {
        // Courses whose type id is "guoxue-jdttj" are shown as audio: reader and guider lines
        // appear only when their text is non-empty, the audio icon is shown and the length is
        // labelled as audio. All other types are shown as video, with the lecturer in lectureTv.
        // Both branches set the visibility of all four toggled views because holders are recycled,
        // so a row reused from the other kind must not keep stale visibility.
        if (course.getCourseTypeId() != null
                && TextUtils.equals(course.getCourseTypeId(), "guoxue-jdttj")) {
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
            // A null lecturer shows as an empty name after the label.
            String s = course.getLecturer() == null ? "" : course.getLecturer();
            holder.lectureTv.setText("主讲人：" + s);
            holder.lectureTv.setVisibility(View.VISIBLE);
            holder.mTvLecturer.setVisibility(View.GONE);
            holder.mTvGuider.setVisibility(View.GONE);
            holder.mIvAudioType.setVisibility(View.GONE);

            holder.mTvLength.setText("视频时长:" + course.getTotalTime() + "分钟");
        }
        holder.rlBottomContainer.setVisibility(View.VISIBLE);


        // classhour is stored in tenths of an hour. For example, 25 gives 2.5f, which the int cast
        // truncates to "学时: 2".
        float hour = course.getClasshour() / 10f;
        holder.mTvHours.setText("学时: " + ((int)hour));

        // The placeholder image shows until the course image loads into the recycled ImageView.
        Glide
                .with(context)
                .load(course.getImage())
                .placeholder(R.drawable.default_image)
                .into(holder.mImageView);
        // The label_score text is filled with the learner count.
        String score = String.format(context.getString(R.string.label_score), course.getLearnerCount());
        holder.mTvScore.setText(score);


        holder.mTvContentTitle.setText(course.getTitle() == null ? "" : course.getTitle());

        inflateProgress(course, holder);
    }

    private void inflateProgress(Course course, ViewHolder holder) {
        // When logged out, both the progress bar and the joined marker are hidden and no progress
        // is computed.
        if (!Utils.isLogin(holder.itemView.getContext())) {
            holder.mProgress.setVisibility(View.GONE);
            holder.rlIsjoin.setVisibility(View.GONE);
        } else {
            holder.mProgress.setVisibility(View.VISIBLE);
            float hour = course.getClasshour() / 10f;
            // With zero class hours there is no ratio to compute. Any positive progress value
            // shows a full bar; a null or non-positive value shows an empty one.
            if (hour == 0) {
                if (course.getProgress() != null && course.getProgress() > 0) {
                    holder.mProgress.setProgress(100);
                } else {
                    holder.mProgress.setProgress(0);
                }
            } else {
                // Earned hours divided by total hours. For example, 1.5 earned of classhour 30
                // (3.0 hours) gives 0.5, so the bar is set to 50.
                float progress = (float)(course.getHaveClassHour() / hour);
                holder.mProgress.setProgress((int)(progress * 100));
            }
            holder.mTvLeanedProgress.setText("已得" + ((int)course.getHaveClassHour()) + "学时");

            // The joined marker needs the course to be both released and joined.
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

    /**
     * ButterKnife.bind in the constructor fills these package-visible fields through the generated
     * binder. They are valid from construction on.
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

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Clicks are ignored while no listener is set. The position comes from the tag set in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }
}

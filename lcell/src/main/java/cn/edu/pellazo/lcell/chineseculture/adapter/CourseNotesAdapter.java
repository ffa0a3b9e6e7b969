/*
 * Shows the notes of a course, one row per CourseNote. Each row has the author, the course label,
 * a playback time mark, the text, the date, and either a vote button or a delete button. getView
 * reuses the row holder and, in my-notes mode, hides rows whose creator is not the logged-in user.
 * inflateView binds the fields and wires the buttons, which call the course service with courseId.
 * setCourseId must be called first, because both requests are skipped while courseId is null.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseNote;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.utils.DateUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.edu.pellazo.lcell.chineseculture.widget.PlayLabelView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseNotesAdapter extends MBaseAdapter<CourseNote> {

    /**
     * When true, rows written by other users are hidden; it is set through setMy, which also
     * rebinds the list.
     */
    private boolean isMy;
    private String courseId;  //课程 id

    public CourseNotesAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_course_notes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is reset on each bind because a recycled row may have been hidden for an
        // earlier item.
        convertView.setVisibility(View.VISIBLE);

        final CourseNote note = getItem(position);
        User creator = note.getCreator();
        // The filter applies only to notes with a known creator id, so a note with no creator is
        // shown even in my-notes mode.
        if (isMy && creator != null && creator.getId() != null) {
            User loginUser = Utils.getUser(getContext());
            if (!TextUtils.equals(loginUser.getId(), creator.getId())) {
                // Hidden rows return before inflateView, so their views still hold the last
                // content bound to them.
                convertView.setVisibility(View.GONE);
                return convertView;
            } else {
                inflateView(note, holder, position);
            }
        } else {
            inflateView(note, holder, position);
        }

        return convertView;
    }

    private void inflateView(final CourseNote note, ViewHolder holder, final int position) {
        User creator = note.getCreator(); //笔记的创作者

        //初始化头像和用户名
        if (creator != null && creator.getId() != null) { //创建者信息不为空
            Glide.with(getContext())
                    .load(creator.getPhotoUrl())
                    .placeholder(R.drawable.ic_account_circle_black_36dp)
                    .dontAnimate()
                    .into(holder.mCivPortrait);
            holder.mTvUsername.setText(creator.getNickname() != null ? creator.getNickname() : "");

            User loginUser = Utils.getUser(getContext());
            // The author of a note sees delete and no vote button; anyone else sees the vote
            // button labelled with the note's vote count.
            if (TextUtils.equals(loginUser.getId(), creator.getId())) {
                holder.mTvDel.setVisibility(View.VISIBLE);
                holder.mTvFav.setVisibility(View.GONE);
            } else {
                holder.mTvFav.setVisibility(View.VISIBLE);
                holder.mTvFav.setCompoundDrawablePadding(20);
                holder.mTvDel.setVisibility(View.GONE);
                int voteUps = note.getVoteUps();
                holder.mTvFav.setText(String.valueOf(voteUps));
            }
        }

        //初始化 TextView 和 PlayLabelView
        holder.mTvDate.setText(DateUtil.getDateAll(note.getCreated()));
        holder.mPlvProgress.setProgress(DateUtil.secToTime(note.getPointTime()));
        holder.mTvContent.setText(note.getContent() != null ? note.getContent() : "");
        // The course label is set only when the note carries a course title, which is filled into
        // the label_course_from string.
        if (note.getCourcse() != null && note.getCourcse().getTitle() != null) {
            String from = getContext().getString(R.string.label_course_from,
                    note.getCourcse().getTitle());
            holder.mTvLabel.setText(from);
        }

        //初始化点击事件
        holder.mTvFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbUp(note);
            }
        });

        holder.mTvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delNote(note, position);
            }
        });
    }


    /**
     * 删除笔记
     *
     * @param note
     * @param position
     */
    private void delNote(final CourseNote note, final int position) {
        if (courseId != null) {
            CourseService service = ServiceGenerator.createService(CourseService.class, getContext());
            service.delNote(courseId, note.getId()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // remove uses the position captured at bind time, so the list must not
                        // change between the tap and the response.
                        remove(position);
                    } else {
                        // A non-success status and a network failure show the same failure toast.
                        ToastUtil.getInstance().showToast(R.string.toast_del_note_failure);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToastUtil.getInstance().showToast(R.string.toast_del_note_failure);
                }
            });
        }
    }


    /**
     * 点赞须传递一个 courseNoteId
     *
     * @param note
     */
    private void thumbUp(CourseNote note) {
        // Only failures are reported; a successful vote does not change the shown count.
        if (courseId != null) {
            CourseService service = ServiceGenerator.createService(CourseService.class, getContext());
            service.noteThumbUp(courseId, note.getId()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!response.isSuccessful()) {
                        ToastUtil.getInstance().showToast(R.string.toast_thumb_up_failure);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToastUtil.getInstance().showToast(R.string.toast_thumb_up_failure);
                }
            });
        }
    }

    public String getCourseId() {
        return courseId;
    }

    /**
     * notifyDataSetChanged makes every visible row rerun the ownership filter at once.
     */
    public void setMy(boolean isMy) {
        this.isMy = isMy;
        notifyDataSetChanged();
    }

    public void setCourseId(String courseId) {
        // Must be set before delete or vote can send anything; getCourseId returns the same value.
        this.courseId = courseId;
    }

    /**
     * Holds one row's views; ButterKnife fills them when the holder is constructed, using
     * ViewHolder_ViewBinding for the lookups.
     */
    static class ViewHolder {
        @BindView(R.id.civ_portrait)
        CircleImageView mCivPortrait;
        @BindView(R.id.tv_username)
        TextView mTvUsername;
        @BindView(R.id.tv_label)
        TextView mTvLabel;
        @BindView(R.id.plv_progress)
        PlayLabelView mPlvProgress;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_fav)
        TextView mTvFav;
        @BindView(R.id.tv_delete)
        TextView mTvDel;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Shows course notes in a list. Each row has the author's portrait and name, the note text, its
 * date, a playback point label and an optional course name. getView reuses a row whose tag is a
 * ViewHolder, or inflates a new one. In "my notes" mode it may return a blank view, and otherwise
 * fills the row through inflateView. The author of a note gets a delete action and everyone else
 * gets a vote-up count. Both actions call the course service for the note's courseId, so
 * setCourseId must be called before they do anything. On a successful delete the item is removed.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.CourseNote;
import cn.edu.pellazo.gx.chineseculture.entity.User;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.utils.DateUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.edu.pellazo.gx.chineseculture.widget.PlayLabelView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseNotesAdapter extends MBaseAdapter<CourseNote> {

    /**
     * Course whose notes are listed. delNote and thumbUp do nothing while it is null.
     */
    private String courseId;
    /**
     * When true, notes written by users other than the logged-in user are rendered as blank views.
     */
    private boolean isMy;

    public CourseNotesAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The instanceof check also rejects the blank views returned in "my notes" mode, since
        // their tag is null. Those views are never reused as rows and are inflated afresh.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = getInflater().inflate(R.layout.item_list_course_notes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CourseNote note = getItem(position);

        User creator = note.getCreator();
        // In "my notes" mode a note by another user returns an empty row. Notes with no creator or
        // no creator id still fall through and are drawn.
        if (isMy) {
            if (creator != null && creator.getId() != null) {
                User loginUser = Utils.getUser(getContext());
                if (!TextUtils.equals(loginUser.getId(), creator.getId())) {
                    return new View(getContext());
                }
            }
        }
        inflateView(note, holder,position);
        return convertView;
    }

    /**
     * Fills one row. Portrait, name and the delete/vote switch are only set when the note has a
     * creator with an id. Date, progress, content and listeners are set for every note.
     */
    private void inflateView(final CourseNote note, ViewHolder holder, final int position) {
        User creator = note.getCreator();
        if (creator != null && creator.getId() != null) {
            Glide.with(getContext()).load(creator.getPhotoUrl()).placeholder(R.drawable.ic_account_circle_black_36dp)
                    .dontAnimate().into(holder.mCivPortrait);
            holder.mTvUsername.setText(creator.getNickname() != null ? creator.getNickname() : "");
            User loginUser = Utils.getUser(getContext());
            // The logged-in user sees delete on their own notes. On any other note they see the
            // vote button with the note's vote-up count, for example "12" for 12 votes.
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
        holder.mTvDate.setText(DateUtil.getDateAll(note.getCreated()));
        // pointTime is converted by DateUtil.secToTime before it reaches the progress label.
        holder.mPlvProgress.setProgress(DateUtil.secToTime(note.getPointTime()));
        holder.mTvContent.setText(note.getContent() != null ? note.getContent() : "");
        // The "from course" label is only written when the note carries a course with a title.
        if (note.getCourcse()!=null&&note.getCourcse().getTitle()!=null){
            String from=getContext().getString(R.string.label_course_from,note.getCourcse().getTitle());
            holder.mTvLabel.setText(from);
        }

        // Listeners are replaced on every bind, so a recycled row always acts on the note and
        // position it currently shows.
        holder.mTvFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbUp(note);
            }
        });
        holder.mTvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delNote(note,position);
            }
        });
    }

    /**
     * Deletes through the service and, on a successful response, removes the item at the position
     * captured when the row was bound. Any non-success response or network failure shows the same
     * failure toast.
     */
    private void delNote(CourseNote note,final  int position) {
        if (courseId!=null){
            CourseService service = ServiceGenerator.createService(CourseService.class, getContext());
            service.delNote(courseId,note.getId()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()){
                        remove(position);
                    }else {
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
     * Sends a vote-up for the note. On success nothing changes locally, so the shown count is
     * whatever the note held at bind time. Only failures give feedback.
     */
    private void thumbUp(CourseNote note) {
        if (courseId!=null){
            CourseService service = ServiceGenerator.createService(CourseService.class, getContext());
            service.noteThumbUp(courseId,note.getId()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!response.isSuccessful()){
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
     * Switching mode refreshes the list at once so rows are hidden or shown again.
     */
    public void setMy(boolean my) {
        isMy = my;
        notifyDataSetChanged();
    }

    /**
     * Only stores the id and does not redraw; it is read when a delete or vote-up is clicked.
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Holds the row's views. ButterKnife fills the annotated fields from the row view in the
     * constructor.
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

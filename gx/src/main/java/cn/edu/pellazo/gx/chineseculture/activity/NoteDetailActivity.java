/*
 * Shows one course note in full. A caller passes the note as a Serializable extra through
 * startIntent. onCreate then binds the views, and initView fills them from that note and from the
 * user JSON kept in preferences. The portrait is loaded with Glide, a display name is chosen, and
 * the note's course title, play position and content are written to the views. A missing note or
 * user clears the matching views instead of failing.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.entity.CourseNote;
import cn.edu.pellazo.gx.chineseculture.entity.User;
import cn.edu.pellazo.gx.chineseculture.utils.DateUtil;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.widget.PlayLabelView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

public class NoteDetailActivity extends BaseActivity {

    /**
     * This is the extra key shared by startIntent and initView, and both must use it for the note
     * to arrive.
     */
    public static final String COURSENOTE = "courseNote";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_content)
    TextView mContentTv;
    @BindView(R.id.civ_portrait)
    CircleImageView mPortraitCiv;
    @BindView(R.id.tv_username)
    TextView mUsernameTv;
    @BindView(R.id.tv_video_title)
    TextView mVideoTitleTv;
    @BindView(R.id.plv_progress)
    PlayLabelView mPlvProgress;

    /**
     * The note goes into the intent's bundle under COURSENOTE, so initView reads it back with
     * getSerializableExtra and casts it to CourseNote.
     */
    public static void startIntent(Context context, CourseNote courseNote) {
        Intent i = new Intent(context, NoteDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(COURSENOTE, courseNote);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        // Binding must follow setContentView because the ids are looked up in the inflated layout,
        // and initView needs the fields already set.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        // The toolbar's own title is blanked and the heading is written into mTitleTv instead.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.title_note_detail));

        // This is null when the activity is started without the extra, and the else branch at the
        // end handles that case.
        CourseNote courseNote = (CourseNote) getIntent().getSerializableExtra(COURSENOTE);
        // Reads the user stored as JSON under "user"; with the "" default Gson gives back null,
        // which is shown as the default portrait and no name.
        String userInfo = (String) SPUtil.get(this, "user", "");
        User user = new Gson().fromJson(userInfo, User.class);

        // When there is no user or no photo URL, the bundled default image is shown.
        if(user != null && user.getPhotoUrl() != null) {
            Glide.with(this).load(user.getPhotoUrl()).into(mPortraitCiv);
        } else {
            Glide.with(getApplicationContext()).load(R.drawable.default_image).into(mPortraitCiv);
        }

        // The nickname wins over the username. For example, a null nickname with username "abc"
        // shows "abc", and with no user the name view is cleared.
        String name = user == null? null
                : (user.getNickname() == null? user.getUsername():user.getNickname());
        mUsernameTv.setText(name);

        if(courseNote != null) {
            // The course can be absent from a note, and then the video title is cleared rather
            // than read.
            if(courseNote.getCourcse() != null) {
                mVideoTitleTv.setText(courseNote.getCourcse().getTitle());
            } else {
                mVideoTitleTv.setText(null);
            }

            // The note's point time goes through DateUtil.secToTime, and the label shows the text
            // that returns.
            mPlvProgress.setProgress(DateUtil.secToTime(courseNote.getPointTime()));
            mContentTv.setText(courseNote.getContent());
        } else {
            mPlvProgress.setProgress(null);
            mContentTv.setText(null);
            mVideoTitleTv.setText(null);
        }
    }
}

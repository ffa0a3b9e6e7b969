/*
 * Shows one course note passed in the launching intent, together with the saved user's portrait
 * and name, the note's course title, its time point and its text. The note travels as a
 * Serializable extra under COURSENOTE, put there by startIntent and read in initView. The user is
 * parsed from the JSON saved under "user". A missing note or course leaves the related text empty.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseNote;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.utils.DateUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.widget.PlayLabelView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 视频笔记详情
 */
public class NoteDetailActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.civ_portrait)
    CircleImageView mPortraitCiv;
    @BindView(R.id.tv_username)
    TextView mUsernameTv;
    @BindView(R.id.tv_video_title)
    TextView mVideoTitleTv;
    @BindView(R.id.tv_content)
    TextView mContentTv;
    @BindView(R.id.plv_progress)
    PlayLabelView mPlvProgress;
    /**
     * Extra key shared by startIntent and initView.
     */
    public static final String COURSENOTE = "courseNote";

    /**
     * Launch entry point; the note is passed with putSerializable, so CourseNote must be
     * serializable.
     */
    public static void startIntent(Context context, CourseNote courseNote) {
        Intent intent = new Intent(context, NoteDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(COURSENOTE, courseNote);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.title_note_detail));
        // Null when the activity is started without the extra; that case is handled below.
        CourseNote courseNote = (CourseNote) getIntent().getSerializableExtra(COURSENOTE);
        String userInfo = (String) SPUtil.get(this, "user", "");
        // An empty saved string gives a null user, shown as the default portrait and no name.
        User user = new Gson().fromJson(userInfo, User.class);
        // The photo URL is loaded only when both the user and the URL exist; otherwise the bundled
        // default image is shown.
        if (user != null && user.getPhotoUrl() != null) {
            Glide.with(this).load(user.getPhotoUrl()).into(mPortraitCiv);
        } else {
            Glide.with(getApplicationContext()).load(R.drawable.default_image).into(mPortraitCiv);
        }
        // The nickname is preferred, with the username as fallback; for example, a null nickname
        // and username "abc" show "abc".
        String name;
        if (user == null) {
            name = null;
        } else if (user.getNickname() == null) {
            name = user.getUsername();
        } else {
            name = user.getNickname();
        }
        mUsernameTv.setText(name);
        if (courseNote != null) {
            // A note without a course shows an empty video title rather than failing.
            if (courseNote.getCourcse() != null) {
                mVideoTitleTv.setText(courseNote.getCourcse().getTitle());
            } else {
                mVideoTitleTv.setText(null);
            }
            // getPointTime is converted by DateUtil.secToTime before it is handed to the progress
            // label.
            mPlvProgress.setProgress(DateUtil.secToTime(courseNote.getPointTime()));
            mContentTv.setText(courseNote.getContent());
        } else {
            // Without a note, all three fields are cleared explicitly.
            mPlvProgress.setProgress(null);
            mContentTv.setText(null);
            mVideoTitleTv.setText(null);
        }
    }
}

/*
 * Shows a course's detail screen, with either an audio panel or a video player, and keeps it in
 * step with a background music service reached through MusicPlayer. The presenter loads course
 * items and single lessons and calls back into playWk or loadWkComplete, which record the selected
 * item and index and hand off to playAudio or playVideo according to the lesson type. Service
 * events reach the IMusicPlayListener stub, are kept only when they belong to this course id, and
 * are posted to a main-thread Handler that swaps icons, the spinner and the seek bar; a 300 ms
 * Timer posts progress ticks the same way. Login and join checks come before every play action,
 * and mobile-network dialogs come before streaming. The lifecycle methods save video progress on
 * pause, relaunch the screen on restart, and on destroy unregister everything and null the
 * handler.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.course;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.IMusicPlayListener;
import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.lcell.chineseculture.config.Config;
import cn.edu.pellazo.lcell.chineseculture.dialog.AlertDialogFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseItem;
import cn.edu.pellazo.lcell.chineseculture.entity.Music;
import cn.edu.pellazo.lcell.chineseculture.entity.PhoneTag;
import cn.edu.pellazo.lcell.chineseculture.entity.WKEntity;
import cn.edu.pellazo.lcell.chineseculture.presenter.impl.CourseDetailPresenter;
import cn.edu.pellazo.lcell.chineseculture.receiver.NetWorkStateReceiver;
import cn.edu.pellazo.lcell.chineseculture.service.MusicPlayer;
import cn.edu.pellazo.lcell.chineseculture.ui.base.BaseMVPActivity;
import cn.edu.pellazo.lcell.chineseculture.ui.view.ICourseDetailView;
import cn.edu.pellazo.lcell.chineseculture.utils.DateUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.jzvd.GXVideoPlayerStandard;
import cn.jzvd.Item;
import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程详情
 */
public class CourseDetailActivity extends BaseMVPActivity<CourseDetailPresenter>
        implements ICourseDetailView, GXVideoPlayerStandard.OnVideoPlayListener, JZVideoPlayer.VideoStartClickListener {

    private static final String TAG = CourseDetailActivity.class.getSimpleName();

    /**
     * Bundle keys written by start() and read back in initView(); the course parcelable may be
     * null, so courseId is the id that is always passed.
     */
    public static final String EXTRA_COURSE = "course";
    public static final String EXTRA_COURSE_ID = "courseId";
    public static final String EXTRA_WK_ID = "wkId";

    /**
     * Message codes for MyHandler. Each value must stay distinct because handleMessage switches on
     * msg.what.
     */
    public static final int UPDATE_PROGRESS = 1;
    public static final int MSG_PAUSE = 2;
    public static final int MSG_START = 3;
    public static final int MSG_COMPLETE = 4;
    public static final int MSG_PREPARE = 5;
    public static final int MSG_CONNECTED_COMPLETE = 6;
    public static final int MSG_STOP = 7;
    public static final int MSG_NEXT_PRE = 8;
    public static final int MSG_SHOW_LOADING = 9;

    /**
     * Items of this course in display order; currentPosition indexes into it. setCourseItems
     * refills this list in place, while setmCourseItems replaces the reference.
     */
    private List<CourseItem> mCourseItems = new ArrayList<>();

    /**
     * Playlist built from the course items with Music.toMusics. It is pushed to MusicPlayer before
     * play or next so the service steps through this course's tracks.
     */
    private List<Music> mMusicList = new ArrayList<>();

    @BindView(R.id.rl_audio)
    RelativeLayout mRlAudioMain;
    @BindView(R.id.iv_audio_play)
    ImageView mIvAudioPlayIcon;
    @BindView(R.id.iv_audio_play_small)
    ImageView mIvAudioPlayIconSmall;
    @BindView(R.id.loading)
    ProgressBar mLoadingPb;
    @BindView(R.id.sb_audio_progress)
    SeekBar mSbProgress;
    @BindView(R.id.tv_audio_progress)
    TextView mTvAudioProgress;
    @BindView(R.id.iv_audio_bg)
    ImageView mIvAudioBg;

    @BindView(R.id.video_view)
    GXVideoPlayerStandard mVideoPlayer;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_last_position)
    TextView mTvLastPosition;
    @BindView(R.id.tv_play_position)
    TextView mTvPlayPosition;
    @BindView(R.id.rl_record)
    RelativeLayout mRlRecord;
    @BindView(R.id.ll_play_position)
    LinearLayout mLlPlayPosition;

    /**
     * Index of the selected item in mCourseItems, or -1 when nothing is selected yet;
     * updateValidTime and audioPlay test for the -1 case.
     */
    private int currentPosition = -1;

    private CourseDetailFragment mCourseDetailFragment;
    private Course mCourse;

    private String courseId;
    private String playWkId;
    private CourseItem currentCourseItem;
    private WKEntity currentWk;

    // 0为没有播放  1为播放音频  2为播放视频
    private int currentType = 0;

    /**
     * Drives ProgressTimerTask with no initial delay and a 300 ms period. It is cancelled in
     * onDestroy.
     */
    private Timer mTimer;

    private ProgressTimerTask mProgressTimerTask;
    /**
     * Whether the user has joined the course. It is taken from the Course in initView and
     * setCourse, hides the record bar when false, and blocks every play click.
     */
    private boolean isJoin = false;
    private int uploadProgress = 0;
    /**
     * Read from the "network_play" preference, defaulting to true. When false and the device is on
     * mobile data, play clicks open a dialog leading to settings instead of playing.
     */
    private boolean isMobilePlayable;

    /**
     * Registered for connectivity changes in initView and unregistered in onDestroy.
     */
    private NetWorkStateReceiver netWorkStateReceiver = new NetWorkStateReceiver();

    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Set to null in onDestroy. Every sender checks it for null, and MyHandler also tests it, so
     * events that come after destroy are dropped.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Runs on the main thread and turns player and timer events into view updates. A message that
     * arrives after the activity closed (or was collected) is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<CourseDetailActivity> mActivity;

        public MyHandler(CourseDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CourseDetailActivity activity = mActivity.get();
            super.handleMessage(msg);
            if (activity == null || activity.mHandler == null) {
                return;
            }
            // Each case only changes views or forwards to the fragment or presenter, which is why
            // these events are routed through this main-thread handler.
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    activity.updateProgress();
                    break;
                case MSG_START:
                    activity.audioStart();
                    break;
                case MSG_PAUSE:
                    activity.audioPause();
                    break;
                case MSG_PREPARE:
                    activity.prepare(msg);
                    break;
                // After a track finishes, the icon shows play and the seek bar returns to 0. The
                // track's play position, already reset to 0 in onComplete, is then written back
                // into the matching course item.
                case MSG_COMPLETE:
                    Music musicComplete = (Music) msg.obj;
                    activity.audioPause();
                    activity.updateProgress(0);
                    activity.updateAudioProgress(musicComplete);
                    break;
                case MSG_CONNECTED_COMPLETE:
                    LogUtils.e(TAG, " MSG_CONNECTED_COMPLETE ");
                    activity.refreshAudioView();
                    break;
                case MSG_STOP:
                    activity.audioPause();
                    break;
                // The service moved to another track: the spinner shows until MSG_START arrives,
                // and arg1 becomes the highlighted row and currentPosition.
                case MSG_NEXT_PRE:
                    activity.loadingAudio(true);
                    int position = msg.arg1;
                    activity.playPosition(position);
                    break;
                case MSG_SHOW_LOADING:
                    // arg1 is 1 to show the spinner and 0 to hide it, as encoded in showLoading.
                    if (msg.arg1 == 1) {
                        activity.loadingAudio(true);
                    } else {
                        activity.loadingAudio(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies the track's stored play position into the matching entry of mCourseItems through
     * CourseItem.updateProgress.
     */
    private void updateAudioProgress(Music music) {
        CourseItem.updateProgress(music, mCourseItems);
    }

    /**
     * Highlights the row in the fragment and makes it the selected index. Service-driven track
     * changes reach the activity through this method.
     */
    private void playPosition(int position) {
        mCourseDetailFragment.playPosition(position);
        currentPosition = position;
    }

    /**
     * Run once the service connection completes. It shows the pause state only when the service is
     * playing a track whose course id equals this screen's courseId; otherwise it shows the play
     * state.
     */
    public void refreshAudioView() {
        if (MusicPlayer.isPlaying() && TextUtils.equals(MusicPlayer.getCurrentMusic().getCourseId(), courseId)) {
            audioStart();
        } else {
            audioPause();
        }
    }

    /**
     * Besides switching both icons to pause, it hides the "continue from last time" record bar and
     * clears the spinner, since playback has started.
     */
    public void audioStart() {
        mIvAudioPlayIcon.setImageResource(R.drawable.ic_pause);
        mIvAudioPlayIconSmall.setImageResource(R.drawable.icon_pause_small);
        if (mRlRecord.getVisibility() == View.VISIBLE) {
            mRlRecord.setVisibility(View.GONE);
        }
        loadingAudio(false);
    }

    public void audioPause() {
        mIvAudioPlayIcon.setImageResource(R.drawable.ic_play);
        mIvAudioPlayIconSmall.setImageResource(R.drawable.icon_play_small);
        loadingAudio(false);

    }

    /**
     * Only the large play icon trades places with the progress bar; the small icon is left visible
     * in both states.
     */
    public void loadingAudio(boolean loading) {
        if (loading) {
            mIvAudioPlayIcon.setVisibility(View.INVISIBLE);
            mLoadingPb.setVisibility(View.VISIBLE);
        } else {
            mIvAudioPlayIcon.setVisibility(View.VISIBLE);
            mLoadingPb.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The service is about to prepare a new track. The row is highlighted, and the presenter is
     * asked to load that lesson with play set to true so the path and resume data are resolved.
     * The spinner stays on until MSG_START or MSG_PAUSE clears it.
     */
    public void prepare(Message msg) {
        int position = msg.arg1;
        Music music = (Music) msg.obj;
        Log.i(TAG, "MSG_PREPARE: "+music.getTitle()+"  position="+position);
        mCourseDetailFragment.playPosition(position);
        mPresenter.loadWk(Music.toItem(music), position, true);
        loadingAudio(true);
    }

    /**
     * Runs on the Timer's own thread, so it never touches views and only posts UPDATE_PROGRESS.
     * Ticks are skipped when nothing is loaded, the user has not joined, or the service track
     * belongs to another course.
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            Music music = MusicPlayer.getCurrentMusic();
            if (music == null) {
                return;
            }
            if (mHandler != null && isJoin && TextUtils.equals(music.getCourseId(), courseId)) {
                mHandler.sendEmptyMessage(UPDATE_PROGRESS);
            }
        }
    }

    /**
     * Reads duration and position from the service each tick. A duration of -1 is treated as
     * unknown, and both labels then stay "00:00". The seek bar max is set to the duration, so its
     * progress is in the same units as seekTo.
     */
    public void updateProgress() {
        int duration = MusicPlayer.getDuration();
        int position = MusicPlayer.getPosition();

        String total = "00:00";
        if (duration != -1) {
            total = DateUtil.getTimeStr(duration);
        }
        String current = "00:00";
        if (duration != -1) {
            current = DateUtil.getTimeStr(position);
        }
        mTvAudioProgress.setText(current + " | " + total);
        mSbProgress.setMax(duration);
        mSbProgress.setProgress(position);
    }

    public void updateProgress(int progress) {
        mSbProgress.setProgress(progress);
    }


    /**
     * Listener registered with the service after binding. Every callback except showLoading drops
     * events for tracks of other courses and does nothing once mHandler is null.
     */
    private IMusicPlayListener mMusicPlayListener = new IMusicPlayListener.Stub() {

        @Override
        public void prepareMusic(Music music, int position) {
            if (music != null && TextUtils.equals(music.getCourseId(), courseId) && mHandler != null) {
                Message message = Message.obtain();
                message.what = MSG_PREPARE;
                message.obj = music;
                message.arg1 = position;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onPause(Music music) {
            if (music != null && TextUtils.equals(music.getCourseId(), courseId) && mHandler != null) {
                mHandler.sendEmptyMessage(MSG_PAUSE);
            }
        }

        @Override
        public void onStart(Music music) {
            if (music != null && TextUtils.equals(music.getCourseId(), courseId) && mHandler != null) {
                mHandler.sendEmptyMessage(MSG_START);
            }
        }

        @Override
        public void onComplete(Music music) {
            Log.i(TAG, "onComplete: ");
            if (music != null && TextUtils.equals(music.getCourseId(), courseId) && mHandler != null) {
                Message message = Message.obtain();
                message.obj = music;
                message.what = MSG_COMPLETE;
                // The finished track's resume point is reset to 0 before posting, so MSG_COMPLETE
                // stores 0 into the course item and the next play starts from the beginning.
                music.setPlayPosition(0);
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onStop(Music music) {
            if (music != null && TextUtils.equals(music.getCourseId(), courseId) && mHandler != null) {
                mHandler.sendEmptyMessage(MSG_STOP);
            }
        }

        @Override
        public void onNextPre(int position, Music music) {
            if (music != null && TextUtils.equals(music.getCourseId(), courseId) && mHandler != null) {
                Message msg = Message.obtain();
                msg.arg1 = position;
                msg.obj = music;
                msg.what = MSG_NEXT_PRE;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void showLoading(boolean isShow) {
            if (mHandler != null) {
                Message m = Message.obtain();
                m.what = MSG_SHOW_LOADING;
                if (isShow) {
                    m.arg1 = 1;
                } else {
                    m.arg1 = 0;
                }
                mHandler.sendMessage(m);
            }
        }
    };

    /**
     * Builds the launch intent. The course may be null, in which case the screen relies on
     * courseId and the fragment to fill in the course later through setCourse.
     */
    public static void start(Context context, @Nullable Course course, String courseId, String wkId) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_COURSE, course);
        bundle.putString(EXTRA_COURSE_ID, courseId);
        bundle.putString(EXTRA_WK_ID, wkId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_course_detail;
    }

    /**
     * Binds to the music service. Only after the connection exists is the listener registered,
     * followed by MSG_CONNECTED_COMPLETE so the icons match what the service is already doing. The
     * returned token is kept in mToken.
     */
    @Override
    protected void bind() {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(TAG, "onServiceConnected: registerListener");
                MusicPlayer.registerListener(mMusicPlayListener);
                mHandler.sendEmptyMessage(MSG_CONNECTED_COMPLETE);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        mToken = MusicPlayer.bindToService(this, mServiceConnection);
    }

    /**
     * Reads the extras first because refreshView, the timer task and the fragment all use mCourse,
     * courseId and isJoin. It then starts the progress timer, adds the detail fragment that later
     * callbacks dereference, and registers EventBus, the network receiver and the seek bar
     * listener; onDestroy undoes each of these.
     */
    @Override
    protected void initView() {
        super.initView();
        Bundle bundle = getIntent().getExtras();

        mCourse = bundle.getParcelable(EXTRA_COURSE);
        courseId = bundle.getString(EXTRA_COURSE_ID);
        playWkId = bundle.getString(EXTRA_WK_ID);

        isMobilePlayable = (boolean) SPUtil.get(this, "network_play", true);

        if (mCourse != null) {
            isJoin = mCourse.isJoined();
        }

        refreshView();
        mProgressTimerTask = new ProgressTimerTask();
        mTimer = new Timer();
        mTimer.schedule(mProgressTimerTask, 0, 300);

        mVideoPlayer.setVideoStartClickListener(this);

        inflateCourseDetail();

        EventBus.getDefault().register(this);

        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkStateReceiver, intentFilter);

        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the service. The setProgress calls made by each 300
                // ms tick report fromUser as false, so they do not cause a seek back to the
                // current position.
                if (fromUser) {
                    MusicPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Title, thumbnail and the choice between audio and video panels are applied only once the
     * course and its type are known. Glide uses the application context for both images.
     */
    private void refreshView() {

        if (mCourse != null && mCourse.getCourseType() != null) {

            mTvTitle.setText(mCourse.getTitle());

            Glide.with(MyApp.getAppContext()).load(mCourse.getImage()).into(mVideoPlayer.thumbImageView);
            Glide.with(MyApp.getAppContext()).load(mCourse.getImage()).into(mIvAudioBg);

            if (Utils.isAudio(mCourse)) {
                mRlAudioMain.setVisibility(View.VISIBLE);
                mVideoPlayer.setVisibility(View.GONE);
            } else {
                mRlAudioMain.setVisibility(View.GONE);
                mVideoPlayer.setVisibility(View.VISIBLE);
            }
        }

        if (!isJoin) {
            mRlRecord.setVisibility(View.GONE);
        }
    }

    @Override
    protected CourseDetailPresenter createPresenter() {
        return new CourseDetailPresenter(this);
    }

    /**
     * Adds CourseDetailFragment for this course into fl_container under the tag
     * "fragment_course_detail". playPosition, prepare and the other callbacks use
     * mCourseDetailFragment, so it must be created here in initView.
     */
    private void inflateCourseDetail() {
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        mCourseDetailFragment = CourseDetailFragment.newInstance(mCourse, courseId);
        fragmentManager.add(R.id.fl_container,
                mCourseDetailFragment, "fragment_course_detail").commit();
    }

    /**
     * Replaces the item list by reference. For an audio course, the service playlist is rebuilt
     * only when the current service track belongs to this course. For a video course, the player's
     * list is refreshed with the item at currentPosition, so currentPosition must be a valid index
     * at that point.
     */
    public void setmCourseItems(List<CourseItem> courseItems) {
        Log.i(TAG, "setmCourseItems: start");
        mCourseItems = courseItems;
        if (Utils.isAudio(mCourse)) {
            Music music = MusicPlayer.getCurrentMusic();
            if (music != null && TextUtils.equals(music.getCourseId(), mCourse.getId())) {
                Log.i(TAG, "setmCourseItems: ---");
                List<Music> musicList = Music.toMusics(courseItems);
                MusicPlayer.setPlayList(musicList);
                mMusicList = musicList;
                mCourseItems = courseItems;
                updateValidTime();
            }
        } else {
            updateValidTime();
            mVideoPlayer.updateList(CourseItem.toItems(mCourseItems), CourseItem.toItem(mCourseItems.get(currentPosition)));
        }
    }

    /**
     * Shows the selected item's valid-time label; with no selection (-1) the label is left as is.
     */
    private void updateValidTime() {
        if (currentPosition >= 0) {
            CourseItem courseItem = mCourseItems.get(currentPosition);
            mTvPlayPosition.setText("有效时长 " + DateUtil.getTimeStr2((int) courseItem.getValidTime()));
        }
    }

    /**
     * Handles the first item list for the screen; a null or empty list is ignored. It copies the
     * items, rebuilds the playlist, shows the record bar only when a last-played item exists and
     * the user joined, and passes that item to the presenter for the "last position" text. It then
     * chooses which item to load: for video, a requested wkId wins over the last-played item and
     * starts playing; for audio, a track already playing in the service is adopted as the
     * selection before the wkId or last-played item is considered.
     */
    public void setCourseItems(final List<CourseItem> courseItems) {
        if (courseItems == null || courseItems.size() == 0) {
            return;
        }
        this.mCourseItems.clear();
        this.mCourseItems.addAll(courseItems);
        mMusicList = Music.toMusics(mCourseItems);
        CourseItem lastPlayItem = CourseItem.findLastPlayItem(mCourse, courseItems);
        if (lastPlayItem != null && isJoin) {
            mRlRecord.setVisibility(View.VISIBLE);
        } else {
            mRlRecord.setVisibility(View.GONE);
        }
        mPresenter.lastPosition(lastPlayItem);
        if (!Utils.isAudio(mCourse)) {
            int position = CourseItem.findLastPlayItemIndex(mCourse, courseItems);
            Log.i(TAG, "setCourseItems: index = " + position);
            // When playWkId matches no item, position keeps the last-played index, so that item is
            // loaded and played instead. The method returns in either case.
            if (playWkId != null) {
                for (int i = 0; i < courseItems.size(); i++) {
                    CourseItem item = courseItems.get(i);
                    if (TextUtils.equals(playWkId, item.getWkId())) {
                        position = i;
                        break;
                    }
                }
                if (position >= 0) {
                    CourseItem courseItem = courseItems.get(position);
                    mPresenter.loadWk(courseItem, courseItem.getPlayPosition(), position, true, true);
                }
                return;
            }
            // Without a requested wkId, the last-played video is only prepared, not started, with
            // its stored resume offset.
            if (position >= 0 && courseItems.size() > 0) {
                Log.i(TAG, "setCourseItems: 当前播放的index="+position);
                CourseItem lastItem = courseItems.get(position);
                mPresenter.loadWk(lastItem, lastItem.getPlayPosition(), position, false, false);
            }
        } else {
            // Audio is already playing, possibly from another course. The record bar is hidden,
            // and the row is highlighted only if the playing track is one of these items.
            if (MusicPlayer.isPlaying()) {
                Music currentMusic = MusicPlayer.getCurrentMusic();

                if (currentMusic != null) {
                    mRlRecord.setVisibility(View.GONE);
                    CourseItem courseItem = Music.toCourseItem(currentMusic);
                    // indexOf yields a negative value when the playing track is not in this
                    // course's list, and in that case no row is marked.
                    currentPosition = CourseItem.indexOf(courseItems, courseItem);
                    if (currentPosition >= 0) {
                        List<CourseItem> courseItems1 = CourseItem.playPosition(mCourseItems, currentPosition);
                        mCourseDetailFragment.notifyDataSetChanged(courseItems1);
                        currentCourseItem = mCourseItems.get(currentPosition);
                    }
                }
            } else {
                int position = -1;
                // The requested lesson is loaded and played with its own resume offset; if no item
                // matches, nothing is loaded.
                if (playWkId != null) {
                    for (int i = 0; i < courseItems.size(); i++) {
                        CourseItem music = courseItems.get(i);
                        if (TextUtils.equals(playWkId, music.getWkId())) {
                            position = i;
                            break;
                        }
                    }
                    if (position >= 0) {
                        CourseItem lastItem = courseItems.get(position);
                        mPresenter.loadWk(lastItem, lastItem.getPlayPosition(), position, true, true);
                    }
                } else {
                    // A negative index means no playable item, so nothing is loaded.
                    position = CourseItem.findLastPlayItemIndex(mCourse, courseItems);
                    if (position >= 0) {
                        CourseItem lastItem = courseItems.get(position);
                        mPresenter.loadWk(lastItem, position, false);
                    }

                }
            }

        }
    }

    /**
     * Video progress is always saved through the player. Audio progress is saved only while the
     * service is playing.
     */
    public void saveProgress() {
        if (!Utils.isAudio(mCourse)) {
            mVideoPlayer.saveProgress();
        } else {
            if (MusicPlayer.isPlaying()) {
                MusicPlayer.saveProgress();
            }

        }
    }

    /**
     * Presenter callback with a loaded item. The wk type, not the course type, selects the player.
     * position indexes mCourseItems and must be in range; playPosition is the resume offset.
     */
    @Override
    public void playWk(WKEntity wk, String localPath, String clarity, int playPosition, int position, boolean play) {

        // The selected item and index are stored before the type switch so the label, the onPause
        // save and later clicks all refer to this lesson.
        currentWk = wk;
        currentCourseItem = mCourseItems.get(position);
        mTvPlayPosition.setText("有效时长 " + DateUtil.getTimeStr2((int) currentCourseItem.getValidTime()));
        currentPosition = position;

        if (TextUtils.equals(wk.getWkType(), "video")) {
            mVideoPlayer.setVisibility(View.VISIBLE);
            mRlAudioMain.setVisibility(View.GONE);
            playVideo(wk, localPath, clarity, playPosition, position);
            if (play) {
                // Marks the item as the playing one inside mCourseItems before the video starts.
                CourseItem.playPosition(mCourseItems, position);
                mVideoPlayer.startVideo();
            }
            currentType = TYPE_VIDEO;
        } else {
            mVideoPlayer.setVisibility(View.GONE);
            mRlAudioMain.setVisibility(View.VISIBLE);
            playAudio(wk, localPath, playPosition, position, play);
            currentType = TYPE_AUDIO;
        }

    }

    /**
     * Presenter result for the "last played" position text on the record bar.
     */
    @Override
    public void lastPositionTv(String time) {
        mTvLastPosition.setText(time);
    }

    /**
     * The presenter's play-position text is only logged; no view shows it.
     */
    @Override
    public void playPositionTv(String time) {
        Log.i("player_log", "playPosition: " + time);
    }

    /**
     * Forwards the save confirmation to the fragment.
     */
    @Override
    public void saveProgressComplete() {

        mCourseDetailFragment.saveProgressComplete();

    }

    @Override
    public void loadError(Throwable throwable) {

    }

    /**
     * Does nothing unless play is true. The service gets this course's playlist first, and the
     * track path is chosen in this order: a local file, the first URL in the lesson's video info,
     * and, if reading that info throws for any reason, BASE_VIDEO_PATH joined with the resource
     * URL. position is the resume offset and is handed to the service before play starts.
     */
    private void playAudio(WKEntity wk, String localPath, int position, int index, boolean play) {
        if (play) {
            mCourseDetailFragment.playPosition(index);
            MusicPlayer.setPlayList(mMusicList);
            Music music = Music.toMusic(mCourseItems.get(index));
            MusicPlayer.setAuthorization();
            if (localPath != null) {
                music.setPath(localPath);
            } else if (wk != null) {
                try {
                    music.setPath(wk.getVideo().getInfo().get(0).getVurl());
                } catch (Exception e) {
                    music.setPath(Config.BASE_VIDEO_PATH + wk.getResourceUrl());
                }
            }
            MusicPlayer.setLastPlayPosition(position);
            MusicPlayer.play(music);
        }


    }

    /**
     * The presenter supplies a clarity-to-URL map; a null or empty map leaves the player
     * untouched. The authorization string is sent only when a wk host is configured and is empty
     * otherwise. Utils.getClarityIndex picks the entry matching defn, and position is the resume
     * offset.
     */
    private void playVideo(WKEntity wk, String localPath,
                           String defn, int position, int index) {
        LinkedHashMap videoMap = mPresenter.getUrlMap(wk, localPath, defn);
        if (videoMap == null || videoMap.isEmpty()) {
            return;
        }
        Log.i(TAG, "playVideo: "+videoMap.size());
        String authorization = "";
        if (!TextUtils.isEmpty(Utils.getWkHost())) {
            authorization = Utils.getAuthorizationStr();
        }
        mVideoPlayer.setUp(videoMap, Utils.getClarityIndex(defn, videoMap), 0, wk.getTitle(), position,
                CourseItem.toItems(mCourseItems), this, CourseItem.toItem(mCourseItems.get(index)), authorization);
    }

    /**
     * A row picked inside the video player's own list is marked as playing and loaded with play
     * set to true, so playback starts from the presenter's loadWkComplete callback.
     */
    @Override
    public void onItemClick(int position, Item item) {
        Log.i(TAG, "onItemClick: position="+position+"  "+item.getTitle());
        CourseItem.playPosition(mCourseItems, position);
        loadWk(item, position);
    }

    /**
     * Starts a user-driven load; the presenter answers through loadWkComplete.
     */
    public void loadWk(Item item, int position) {
        mPresenter.loadWk(item, position, true);
    }

    /**
     * Result of a user-initiated load. position is the list index and playPosition is the resume
     * offset, in the same order as in playWk.
     */
    @Override
    public void loadWkComplete(WKEntity wk, String localPath, String clarity, int playPosition, int position) {

        currentWk = wk;
        CourseItem courseItem = mCourseItems.get(position);
        currentCourseItem = courseItem;
        currentPosition = position;
        mTvPlayPosition.setText("有效时长 " + DateUtil.getTimeStr2((int) currentCourseItem.getValidTime()));

        // Only "audio" and "video" start playback; any other type still updates the selected item
        // and the label but plays nothing.
        switch (wk.getWkType()) {
            case "audio":
                currentType = TYPE_AUDIO;
                mCourseDetailFragment.playPosition(position);
                playAudio(wk, localPath, playPosition, position, true);
                break;
            case "video":
                currentType = TYPE_VIDEO;
                mCourseDetailFragment.playPosition(position);
                LinkedHashMap videoMap = mPresenter.getUrlMap(wk, localPath, clarity);
                String authorization = "";
                if (!TextUtils.isEmpty(Utils.getWkHost())) {
                    authorization = Utils.getAuthorizationStr();
                }
                if (videoMap != null && !videoMap.isEmpty()) {
                    Log.i(TAG, "loadWkComplete: playPosition = "+playPosition+" position = "+position+" wkEntity = "+wk.getTitle());
                    // Unlike playVideo, this starts playback at once through playWk, passing
                    // playPosition as the resume offset and position as the list index.
                    mVideoPlayer.playWk(videoMap, Utils.getClarityIndex(clarity, videoMap), 2, position, wk.getTitle(), playPosition,
                            CourseItem.toItems(mCourseItems), this, CourseItem.toItem(courseItem), authorization);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    /**
     * Sends the progress to the presenter, then stores the resume point on the item: 0 when
     * complete, otherwise the reported position. It copies that into the matching course item so
     * the next load resumes there. For example, stopping at position 90000 stores 90000, while a
     * completed lesson stores 0.
     */
    @Override
    public void onSaveProgress(int position, int total, Item item, boolean complete) {
        Log.i(TAG, "onSaveProgress: 保存进度---"+item.getValidTime());
        mPresenter.saveProgress(position, total, item, complete);
        if (complete)
            item.setPlayPosition(0);
        else
            item.setPlayPosition(position);
        CourseItem.item2CourseItemPlayPosition(item, mCourseItems);

    }

    /**
     * Start guard for the video player: it returns true only when the user is logged in and has
     * joined. Login is checked first, so a logged-out user sees the login toast even when not
     * joined.
     */
    @Override
    public boolean startClick() {
        boolean startOrNot = false;
        boolean login = Utils.isLogin(this);
        if (isJoin && login) {
            if (mRlRecord.getVisibility() == View.VISIBLE) {
                mRlRecord.setVisibility(View.GONE);
            }
            startOrNot = true;
        } else if (!login) {
            showLoginHint();
        } else {
            showJoinHint();
        }
        return startOrNot;
    }

    /**
     * Same guard as startClick, but any playing audio is paused first so audio and video never
     * play together, and the selected row is highlighted.
     */
    @Override
    public boolean onStartVideo() {
        boolean startOrNot = false;
        if (MusicPlayer.isPlaying()) {
            MusicPlayer.pause();
        }
        boolean login = Utils.isLogin(this);
        if (isJoin && login) {
            mCourseDetailFragment.playPosition(currentPosition);
            if (mRlRecord.getVisibility() == View.VISIBLE) {
                mRlRecord.setVisibility(View.GONE);
            }
            startOrNot = true;
        } else if (!login) {
            showLoginHint();
        } else {
            showJoinHint();
        }
        return startOrNot;
    }

    @Override
    public void toSetting() {
        SettingActivity.startIntent(this);
    }

    private void showJoinHint() {
        ToastUtil.getInstance().showToast("请先加入学习");
    }

    private void showLoginHint() {
        ToastUtil.getInstance().showToast("请先登录");
    }

    /**
     * If the video player takes the back press itself (backPress returns true), the activity stays
     * open.
     */
    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Saves item and course progress only while the video is playing or paused, since the duration
     * and position are only meaningful then. It then releases all video players so none keep
     * running in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING ||
                mVideoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PAUSE) {
            int duration = mVideoPlayer.getDuration();
            int currentPositionWhenPlaying = mVideoPlayer.getCurrentPositionWhenPlaying();
            mPresenter.saveProgress(currentPositionWhenPlaying, duration, CourseItem.toItem(currentCourseItem), false);
            mPresenter.saveCourseProgress(currentWk, currentCourseItem, currentPositionWhenPlaying, duration);
        }
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("e", "Tag");
    }

    /**
     * Coming back to the screen finishes it and starts a fresh instance with no course parcelable,
     * so the course is reloaded from courseId and the same playWkId.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
        mCourse = null;
        CourseDetailActivity.start(this, mCourse, courseId, playWkId);
    }

    public Course getCourse() {
        return mCourse;
    }

    /**
     * Requires a non-null course. It refreshes isJoin and the header views, which may have been
     * skipped in initView when the course was not yet known.
     */
    public void setCourse(Course course) {
        this.mCourse = course;
        this.isJoin = mCourse.isJoined();
        refreshView();
    }

    /**
     * Unregisters in reverse order of setup, then nulls mHandler so queued or late service
     * messages and timer posts are dropped. Finally it cancels the timer and its task.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(netWorkStateReceiver);
        MusicPlayer.unRegisterListener(mMusicPlayListener);
        super.onDestroy();
        mHandler = null;
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    /**
     * A PhoneTag event from EventBus rebuilds the screen through the same finish-and-relaunch path
     * as onRestart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PhoneTag phoneTag) {
        onRestart();
    }

    /**
     * Login is checked before join for every button. Play buttons go straight to audioPlayClick,
     * which does its own network checks. Next, previous and continue pass through the
     * mobile-network dialogs here: with mobile play disabled the dialog only offers settings; with
     * it enabled, confirming runs viewClick.
     */
    @OnClick({R.id.iv_audio_play, R.id.iv_audio_next,
            R.id.iv_audio_pre, R.id.tv_go_on, R.id.iv_audio_play_small})
    public void onViewClicked(final View view) {

        boolean login = Utils.isLogin(this);

        if (!login) {
            showLoginHint();
            return;
        }
        if (!isJoin) {
            showJoinHint();
            return;
        }

        switch (view.getId()) {
            case R.id.iv_audio_play:
            case R.id.iv_audio_play_small:
                audioPlayClick();
                break;
            default:
                if (!isMobilePlayable && Utils.isMobileConnected(this)) {
                    AlertDialogFragment.showToSetting(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            SettingActivity.startIntent(CourseDetailActivity.this);
                        }
                    }, null, "当前为非WiFi环境，是否使用流量播放");
                } else if (Utils.isMobileConnected(this)) {
                    AlertDialogFragment.show(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            viewClick(view);
                        }
                    }, null, "当前为移动网络，是否继续？");
                } else {
                    viewClick(view);
                }
                break;
        }
    }

    /**
     * Performs a button action once checks passed. Next first resets the service playlist to this
     * course so it advances within these tracks. The spinner is shown before each step and cleared
     * later by MSG_START, MSG_PAUSE or MSG_SHOW_LOADING.
     */
    private void viewClick(View view) {

        switch (view.getId()) {
            case R.id.iv_audio_play:
            case R.id.iv_audio_play_small:
                loadingAudio(true);
                audioPlayClick();
                break;
            case R.id.iv_audio_next:
                MusicPlayer.setPlayList(mMusicList);
                MusicPlayer.next();
                loadingAudio(true);
                break;
            case R.id.iv_audio_pre:
                loadingAudio(true);
                MusicPlayer.previous();
                break;
            // "Continue" resumes the current lesson by its type and hides the record bar. It does
            // nothing before any lesson has been loaded.
            case R.id.tv_go_on:
                if (currentWk != null) {
                    if (TextUtils.equals(currentWk.getWkType(), "video")) {
                        mVideoPlayer.startClick();
                    } else {
                        audioPlayClick();
                    }
                    if (mRlRecord.getVisibility() == View.VISIBLE) {
                        mRlRecord.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * While the service is playing, progress is saved first. A track from another course makes
     * this course's last-played item load and play; a track from this course is passed to
     * MusicPlayer.play(). When nothing is playing, the network preference and connection choose
     * between the settings dialog, a confirm dialog and playing directly.
     */
    private void audioPlayClick() {
        if (MusicPlayer.isPlaying()) {
            Music currentMusic = MusicPlayer.getCurrentMusic();
            MusicPlayer.saveProgress();
            if (currentMusic != null) {
                if (!TextUtils.equals(currentMusic.getCourseId(), courseId)) {
                    int position = CourseItem.findLastPlayItemIndex(mCourse, mCourseItems);
                    if (position >= 0) {
                        CourseItem music = mCourseItems.get(position);
                        mPresenter.loadWk(CourseItem.toItem(music), position, true);
                    }
                } else {
                    MusicPlayer.play();
                }
            }
        } else if (!isMobilePlayable && Utils.isMobileConnected(this)) {
            AlertDialogFragment.showToSetting(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                @Override
                public void onClick() {
                    SettingActivity.startIntent(CourseDetailActivity.this);
                }
            }, null, "当前为非WiFi环境，是否使用流量播放");
        } else if (Utils.isMobileConnected(this)) {
            AlertDialogFragment.show(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                @Override
                public void onClick() {
                    audioPlay();
                }
            }, null, "当前为移动网络，是否继续？");
        } else {
            audioPlay();
        }

    }

    /**
     * Resumes the service track only when it is the selected item of this course; otherwise the
     * selected item is loaded. A track from another course triggers a load; with no item selected
     * nothing happens.
     */
    private void audioPlay() {
        Music currentMusic = MusicPlayer.getCurrentMusic();
        boolean sameCourse = currentMusic != null && TextUtils.equals(currentMusic.getCourseId(), courseId);
        if (sameCourse) {
            if (currentPosition >= 0 || currentCourseItem != null) {
                // Fills currentCourseItem from the index when only the index is known and in
                // range.
                if (currentPosition >= 0 && currentCourseItem == null && mCourseItems != null &&
                        mCourseItems.size() > currentPosition) {
                    currentCourseItem = mCourseItems.get(currentPosition);
                }
                if (!TextUtils.equals(currentMusic.getContentId(), currentCourseItem.getContentId())) {
                    mPresenter.loadWk(CourseItem.toItem(currentCourseItem), currentPosition, true);
                } else {
                    // The index is taken back from the service so the highlighted row matches the
                    // track actually resumed.
                    currentPosition = MusicPlayer.getCurrentPosition();
                    mCourseDetailFragment.playPosition(currentPosition);
                    MusicPlayer.play();
                }
            }
        } else if (currentPosition >= 0 || currentCourseItem != null) {
            mPresenter.loadWk(CourseItem.toItem(currentCourseItem), currentPosition, true);
        }
    }

    public boolean isJoin() {
        return isJoin;
    }

    /**
     * Updates both the flag and the Course object; mCourse must be non-null here.
     */
    public void setJoin(boolean join) {
        isJoin = join;
        mCourse.setJoined(isJoin);
    }

    public void setCurrentPosition(int playPosition) {
        currentPosition = playPosition;
    }
}

/*
 * Shows one course and plays its items, either as audio through the bound MusicPlayer service or
 * as video in the embedded player. The item list comes in through setCourseItems, which picks the
 * item to resume (the passed wk id first, else the last one played) and asks the presenter to
 * loadWk. The presenter answers through playWk or loadWkComplete, which set currentPosition,
 * currentCourseItem and currentWk and then start the chosen player. Service callbacks and a 300 ms
 * timer only post messages to MyHandler, which acts on them on the main thread. Play controls need
 * the user to be logged in and joined, and on mobile data they ask first.
 */
package cn.edu.pellazo.gx.chineseculture.ui.course;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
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

import cn.edu.pellazo.gx.chineseculture.IMusicPlayListener;
import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.config.Config;
import cn.edu.pellazo.gx.chineseculture.dialog.AlertDialogFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CourseItem;
import cn.edu.pellazo.gx.chineseculture.entity.Music;
import cn.edu.pellazo.gx.chineseculture.entity.PhoneTag;
import cn.edu.pellazo.gx.chineseculture.entity.WKEntity;
import cn.edu.pellazo.gx.chineseculture.entity.WKVideo;
import cn.edu.pellazo.gx.chineseculture.presenter.impl.CourseDetailPresenter;
import cn.edu.pellazo.gx.chineseculture.receiver.NetWorkStateReceiver;
import cn.edu.pellazo.gx.chineseculture.service.MusicPlayer;
import cn.edu.pellazo.gx.chineseculture.ui.base.BaseMVPActivity;
import cn.edu.pellazo.gx.chineseculture.ui.view.ICourseDetailView;
import cn.edu.pellazo.gx.chineseculture.utils.DateUtil;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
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

public class CourseDetailActivity extends BaseMVPActivity<CourseDetailPresenter> implements ICourseDetailView, GXVideoPlayerStandard.OnVideoPlayListener, JZVideoPlayer.VideoStartClickListener {

    private static final String TAG = CourseDetailActivity.class.getSimpleName();
    public static final String EXTRA_COURSE = "course";
    public static final String EXTRA_COURSE_ID = "courseId";
    public static final String EXTRA_WK_ID = "wkId";

    /**
     * Values stored in currentType to record which player took the last loaded item; 0 means
     * nothing has been loaded yet.
     */
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    /**
     * what codes for MyHandler. They share numbers with the TYPE_ constants but are a separate
     * set, used only in Message.what.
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

    private CourseDetailFragment mCourseDetailFragment;
    private Course mCourse;
    private List<CourseItem> mCourseItems = new ArrayList<>();
    private List<Music> mMusicList = new ArrayList<>();
    private String courseId;
    private String playWkId; //传过来的wk的id，优先进行播放
    /**
     * Index into mCourseItems of the selected item; -1 means none, which makes updateValidTime a
     * no-op and audioPlay return early.
     */
    private int currentPosition = -1;
    private CourseItem currentCourseItem;
    private WKEntity currentWk;//保存当前正在播放的wk
    private int currentType = 0;//0的时候为无
    @BindView(R.id.title_view)
    BaseTitleView mTvTitle;
    @BindView(R.id.iv_audio_bg)
    ImageView mIvAudioBg;
    @BindView(R.id.rl_audio)
    RelativeLayout mRlAudioMain;
    @BindView(R.id.tv_audio_progress)
    TextView mTvAudioProgress;
    @BindView(R.id.iv_audio_play)
    ImageView mIvAudioPlayIcon;
    @BindView(R.id.iv_audio_play_small)
    ImageView mIvAudioPlayIconSmall;
    @BindView(R.id.sb_audio_progress)
    SeekBar mSbProgress;
    @BindView(R.id.video_view)
    GXVideoPlayerStandard mVideoPlayer;
    @BindView(R.id.rl_record)
    RelativeLayout mRlRecord;
    @BindView(R.id.tv_last_position)
    TextView mTvLastPosition;
    @BindView(R.id.loading)
    ProgressBar mLoadingPb;
    @BindView(R.id.tv_play_position)
    TextView mTvPlayPosition;
    @BindView(R.id.ll_play_position)
    LinearLayout mLlPlayPosition;

    /**
     * Whether the user has joined the course. It gates every play action, the progress timer's
     * posting and the visibility of the resume record bar.
     */
    private boolean isJoin = false;
    private int uploadProgress = 0;
    private Timer mTimer;
    private ProgressTimerTask mProgressTimerTask;
    private boolean isMobilePlayable;
    private NetWorkStateReceiver netWorkStateReceiver = new NetWorkStateReceiver();
    /**
     * Created as a field, so it is bound to the looper of the thread building the activity (the
     * main thread). onDestroy sets it to null, which stops the service listener and the timer from
     * posting.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * course may be null; refreshView then skips the title, images and audio/video switch until
     * setCourse supplies one. wkId picks the item to play first.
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
     * The listener is registered only after the service connects. MSG_CONNECTED_COMPLETE then
     * makes the play icons match whatever the service is already doing.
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
     * Extras must be read before refreshView, which uses mCourse and isJoin. The EventBus and
     * network receiver registered here are removed again in onDestroy.
     */
    @Override
    protected void initView() {
        super.initView();
        Bundle bundle = getIntent().getExtras();
        mCourse = bundle.getParcelable(EXTRA_COURSE);
        courseId = bundle.getString(EXTRA_COURSE_ID);
        playWkId = bundle.getString(EXTRA_WK_ID);
        // Whether playback over mobile data is allowed; true when the setting was never stored.
        isMobilePlayable = (boolean) SPUtil.get(this, "network_play", true);
        if (mCourse != null) {
            isJoin = mCourse.isJoined();
        }
        refreshView();

        //定时器
        mProgressTimerTask = new ProgressTimerTask();
        mTimer = new Timer();
        // First run is immediate, then one every 300 ms on the timer's own thread; the task only
        // posts messages, so it never touches views directly.
        mTimer.schedule(mProgressTimerTask, 0, 300);

        mVideoPlayer.setVideoStartClickListener(this);
        inflateCourseDetail();
        EventBus.getDefault().register(this);

        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        registerReceiver(netWorkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Only user drags seek the service. updateProgress sets the bar from code on every tick,
        // and seeking on those changes would keep jumping playback.
        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
     * The title, images and audio/video panel change only when a course with a known type is
     * present. This method can hide the record bar but never show it; setCourseItems decides that.
     */
    private void refreshView() {
        if (mCourse != null && mCourse.getCourseType() != null) {
            mTvTitle.setTitle(mCourse.getTitle());
            Glide.with(MyApp.getAppContext())
                    .load(mCourse.getImage())
                    .into(mVideoPlayer.thumbImageView);
            Glide.with(MyApp.getAppContext())
                    .load(mCourse.getImage())
                    .into(mIvAudioBg);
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
     * A new fragment is added to fl_container on every call, and it receives the course and its
     * id.
     */
    private void inflateCourseDetail() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mCourseDetailFragment = CourseDetailFragment.newInstance(mCourse, courseId);
        fragmentTransaction.add(R.id.fl_container, mCourseDetailFragment, "fragment_course_detail").commit();
    }

    /**
     * For audio courses the service's playlist is replaced only when the service is already
     * playing from this course, so music from another course is not swapped out. For video, the
     * player's list is refreshed, with the item at currentPosition as its current item.
     */
    public void setmCourseItems(List<CourseItem> courseItems) {
        Log.i(TAG, "setmCourseItems: start");
        mCourseItems = courseItems;

        if (Utils.isAudio(mCourse)) {
            Music currentMusic = MusicPlayer.getCurrentMusic();
            if (currentMusic != null && TextUtils.equals(currentMusic.getCourseId(), mCourse.getId())) {
                Log.i(TAG, "setmCourseItems: ---");
                List<Music> musics = Music.toMusics(courseItems);
                MusicPlayer.setPlayList(musics);
                mMusicList = musics;
                mCourseItems = courseItems;
                updateValidTime();
            }
        } else {
            updateValidTime();
            mVideoPlayer.updateList(CourseItem.toItems(mCourseItems), CourseItem.toItem(mCourseItems.get(currentPosition)));
        }
    }

    /**
     * validTime is cast to int and formatted for the label; nothing is shown while no item is
     * selected.
     */
    private void updateValidTime() {
        if (currentPosition >= 0) {
            CourseItem courseItem = mCourseItems.get(currentPosition);
            mTvPlayPosition.setText("有效时长 " + DateUtil.getTimeStr2((int) courseItem.getValidTime()));
        }
    }

    /**
     * A null or empty list is ignored, so the previous items and selection stay. The list is
     * copied into mCourseItems and converted into mMusicList before any item is chosen.
     */
    public void setCourseItems(List<CourseItem> courseItems) {
        if (courseItems == null || courseItems.size() == 0) {
            return;
        }
        mCourseItems.clear();
        mCourseItems.addAll(courseItems);
        mMusicList = Music.toMusics(mCourseItems);

        CourseItem lastCourseItem = CourseItem.findLastPlayItem(mCourse, courseItems);
        // The resume bar appears only when an earlier play position exists and the user has
        // joined.
        if (lastCourseItem != null && isJoin) {
            mRlRecord.setVisibility(View.VISIBLE);
        } else {
            mRlRecord.setVisibility(View.GONE);
        }

        mPresenter.lastPosition(lastCourseItem);

        // Video path: the index starts at the last played item and is replaced by a wk id match.
        // If a wk id was passed but matches nothing, the last played item is still loaded, with
        // both flags true. Example: last played index 2 and no match gives loadWk of item 2 with
        // autoStart.
        if (!Utils.isAudio(mCourse)) {
            int index = CourseItem.findLastPlayItemIndex(mCourse, courseItems);
            Log.i(TAG, "setCourseItems: index = " + index);
            if (playWkId != null) {
                for (int i = 0; i < courseItems.size(); i++) {
                    CourseItem item = courseItems.get(i);
                    if (TextUtils.equals(playWkId, item.getWkId())) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    CourseItem courseItem = courseItems.get(index);
                    mPresenter.loadWk(courseItem, courseItem.getPlayPosition(), index, true, true);
                }
                return;
            } else {
                if (index >= 0 && courseItems.size() > 0) {
                    Log.i(TAG, "setCourseItems: 当前播放的index=" + index);
                    CourseItem courseItem = courseItems.get(index);
                    mPresenter.loadWk(courseItem, courseItem.getPlayPosition(), index, false, false);
                }
            }

        } else {
            // When the service is already playing, nothing new is loaded. The playing music is
            // looked up in this list, and on a match the fragment highlights it and the item
            // becomes current.
            if (MusicPlayer.isPlaying()) {
                Music music = MusicPlayer.getCurrentMusic();
                if (music != null) {
                    mRlRecord.setVisibility(View.GONE);
                    CourseItem currentItem = Music.toCourseItem(music);
                    currentPosition = CourseItem.indexOf(courseItems, currentItem);
                    if (currentPosition >= 0) {
                        List<CourseItem> updateList = CourseItem.playPosition(mCourseItems, currentPosition);
                        mCourseDetailFragment.notifyDataSetChanged(updateList);
                        currentCourseItem = mCourseItems.get(currentPosition);
                    }

                }
            } else {
                // Unlike the video branch, a wk id that matches nothing leaves index at -1, so
                // nothing loads and there is no fallback to the last played item.
                int index = -1;
                if (playWkId != null) {
                    for (int i = 0; i < courseItems.size(); i++) {
                        CourseItem item = courseItems.get(i);
                        if (TextUtils.equals(playWkId, item.getWkId())) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        CourseItem courseItem = courseItems.get(index);
                        mPresenter.loadWk(courseItem, courseItem.getPlayPosition(), index, true, true);
                    }
                } else {
                    // This path loads the last-played item without autoStart, so it is only
                    // prepared, as in the video branch.
                    index = CourseItem.findLastPlayItemIndex(mCourse, courseItems);
                    if (index >= 0) {
                        CourseItem courseItem = courseItems.get(index);
                        mPresenter.loadWk(courseItem, index, false);
                    }
                }
            }
        }

    }

    /**
     * Callback from the presenter. The selection is stored before either player starts, so later
     * clicks and saves refer to this item. For audio without autoStart, playAudio sends nothing to
     * the service; the item is only remembered for a later play click.
     */
    @Override
    public void playWk(WKEntity wkEntity, String localPath, String clarity, int playPosition, int position, boolean autoStart) {
        LogUtils.e(TAG, "playWk " + wkEntity.getTitle());
        currentWk = wkEntity;
        currentCourseItem = mCourseItems.get(position);
        mTvPlayPosition.setText("有效时长 " + DateUtil.getTimeStr2((int) currentCourseItem.getValidTime()));
        currentPosition = position;
        if (TextUtils.equals(wkEntity.getWkType(), "video")) {
            mVideoPlayer.setVisibility(View.VISIBLE);
            mRlAudioMain.setVisibility(View.GONE);
            playVideo(wkEntity, localPath, clarity, playPosition, position);
            if (autoStart) {
                CourseItem.playPosition(mCourseItems, position);
                mVideoPlayer.startVideo();
            }
            currentType = TYPE_VIDEO;
        } else {
            mVideoPlayer.setVisibility(View.GONE);
            mRlAudioMain.setVisibility(View.VISIBLE);
            playAudio(wkEntity, localPath, playPosition, position, autoStart);
            currentType = TYPE_AUDIO;
        }
    }

    @Override
    public void lastPositionTv(String lastPosition) {
        mTvLastPosition.setText(lastPosition);
    }

    @Override
    public void playPositionTv(String playPosition) {
        Log.i("dev_tag", "playPosition: " + playPosition);
    }


    @Override
    public void saveProgressComplete() {
        mCourseDetailFragment.saveProgressComplete();
    }


    /**
     * Does nothing unless autoStart is set. The path is chosen in this order: the local file, then
     * the first stream URL in the wk's video info, then BASE_VIDEO_PATH plus the resource URL. The
     * last is used when reading that info throws for any reason. If both localPath and wkEntity
     * are null, the path from Music.toMusic is kept.
     */
    private void playAudio(WKEntity wkEntity, String localPath, int playPosition, int position, boolean autoStart) {
        Log.i(TAG, "playAudio: localPath=" + localPath + " playPosition=" + playPosition + "  position=" + position);
        if (autoStart) {
            Log.i(TAG, "playAudio: setPlayList");
            mCourseDetailFragment.playPosition(position);
            MusicPlayer.setPlayList(mMusicList);
            Music music = Music.toMusic(mCourseItems.get(position));
            MusicPlayer.setAuthorization();
            if (localPath != null) {
                //直接播放本地文件
                music.setPath(localPath);
            } else if (wkEntity != null) {
                try {
                    WKVideo.InfoBean infoBean = wkEntity.getVideo().getInfo().get(0);
                    music.setPath(infoBean.getVurl());
                } catch (Exception e) {
                    music.setPath(Config.BASE_VIDEO_PATH + wkEntity.getResourceUrl());
                }
            }
            // The resume position is handed over before play, so the service starts from the saved
            // point instead of the beginning.
            MusicPlayer.setLastPlayPosition(playPosition);
            MusicPlayer.play(music);
        }
    }

    /**
     * The player is set up only when the presenter returns a non-empty source map. The
     * authorization string stays empty unless a wk host is configured.
     */
    private void playVideo(WKEntity wkEntity, String localPath, String clarity, int playPosition, int pos) {
        LinkedHashMap sourceLinkedHashMap = mPresenter.getUrlMap(wkEntity, localPath, clarity);
        if (sourceLinkedHashMap != null && !sourceLinkedHashMap.isEmpty()) {
            Log.i(TAG, "playVideo: " + sourceLinkedHashMap.size());
            int index = Utils.getClarityIndex(clarity, sourceLinkedHashMap);
            String authorizationStr = "";
            if (!TextUtils.isEmpty(Utils.getWkHost())) {
                authorizationStr = Utils.getAuthorizationStr();
            }
            mVideoPlayer.setUp(sourceLinkedHashMap, index, 0, wkEntity.getTitle(), playPosition, CourseItem.toItems(mCourseItems), this, CourseItem.toItem(mCourseItems.get(pos)), authorizationStr);
        }
    }

    /**
     * Called by the video player's own item list. The item is marked as playing in mCourseItems,
     * then loaded with autoStart true.
     */
    @Override
    public void onItemClick(int position, Item item) {
        Log.i(TAG, "onItemClick: position=" + position + "  " + item.getTitle());
        CourseItem.playPosition(mCourseItems, position);
        loadWk(item, position);
    }

    public void loadWk(Item item, int position) {
        mPresenter.loadWk(item, position, true);
    }

    @Override
    public void loadError(Throwable throwable) {
    }

    /**
     * Presenter callback after a user-chosen load. It updates the selection first, then starts the
     * matching player. A wk type other than "audio" or "video" updates the selection and label but
     * leaves currentType and both players unchanged.
     */
    @Override
    public void loadWkComplete(WKEntity wkEntity, String localPath, String clarity, int playPosition, int position) {
        currentWk = wkEntity;
        CourseItem courseItem = mCourseItems.get(position);
        currentCourseItem = courseItem;
        currentPosition = position;
        mTvPlayPosition.setText("有效时长 " + DateUtil.getTimeStr2((int) currentCourseItem.getValidTime()));
        switch (wkEntity.getWkType()) {
            case "audio":
                currentType = TYPE_AUDIO;
                mCourseDetailFragment.playPosition(position);

                playAudio(wkEntity, localPath, playPosition, position, true);
                break;
            case "video":
                currentType = TYPE_VIDEO;
                mCourseDetailFragment.playPosition(position);

                LinkedHashMap sourceLinkedHashMap = mPresenter.getUrlMap(wkEntity, localPath, clarity);
                String authorizationStr = "";
                if (!TextUtils.isEmpty(Utils.getWkHost())) {
                    authorizationStr = Utils.getAuthorizationStr();
                }
                if (sourceLinkedHashMap != null && !sourceLinkedHashMap.isEmpty()) {
                    Log.i(TAG, "loadWkComplete: playPosition = " + playPosition + " position = " + position + " wkEntity = " + wkEntity.getTitle());
                    // Unlike playVideo's setUp, playWk on the player also receives the list
                    // position and starts the new source in the existing player.
                    mVideoPlayer.playWk(sourceLinkedHashMap,
                            Utils.getClarityIndex(clarity, sourceLinkedHashMap),
                            2,
                            position,
                            wkEntity.getTitle(),
                            playPosition,
                            CourseItem.toItems(mCourseItems),
                            this,
                            CourseItem.toItem(courseItem),
                            authorizationStr);

                }

                break;
        }

    }


    @Override
    public void onBackClick() {
        finish();
    }


    /**
     * Sent by the video player. After a completed play the stored position is reset to 0, so the
     * next start is from the beginning; otherwise it keeps the reached point. The value is then
     * copied into the matching CourseItem.
     */
    @Override
    public void onSaveProgress(int currentPosition, int duration, Item item, boolean isCompletion) {
        Log.i(TAG, "onSaveProgress: 保存进度---" + item.getValidTime());
        mPresenter.saveProgress(currentPosition, duration, item, isCompletion);
        if (isCompletion) {
            item.setPlayPosition(0);
        } else {
            item.setPlayPosition(currentPosition);
        }
        CourseItem.item2CourseItemPlayPosition(item, mCourseItems);
    }


    /**
     * Chooses the player by the course's type, not by currentType; audio progress is saved only
     * while the service is playing.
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
     * Returning false stops the player from starting. The login hint takes priority over the join
     * hint when both apply.
     */
    @Override
    public boolean startClick() {
        boolean isLogin = Utils.isLogin(this);
        if (!isJoin || !isLogin) {
            if (!isLogin) {
                showLoginHint();
            } else {
                showJoinHint();
            }
            return false;
        }
        if (mRlRecord.getVisibility() == View.VISIBLE) {
            mRlRecord.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Pauses service audio first so audio and video never play together, then highlights
     * currentPosition in the fragment once the login and join checks pass.
     */
    @Override
    public boolean onStartVideo() {
        if (MusicPlayer.isPlaying()) {
            MusicPlayer.pause();
        }
        boolean isLogin = Utils.isLogin(this);
        if (!isJoin || !isLogin) {
            if (!isLogin) {
                showLoginHint();
            } else {
                showJoinHint();
            }
            return false;
        } else {
            mCourseDetailFragment.playPosition(currentPosition);
        }
        if (mRlRecord.getVisibility() == View.VISIBLE) {
            mRlRecord.setVisibility(View.GONE);
        }
        return true;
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

    @Override
    public void onBackPressed() {
        // backPress returns true when the video player used the key itself, for example to leave
        // fullscreen; only otherwise does the activity handle back.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is saved only in the playing or paused state, when the player has a meaningful
        // duration and position. All videos are released afterwards, so the player is stopped when
        // the activity is next shown.
        if (mVideoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING
                || mVideoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PAUSE) {
            int duration = mVideoPlayer.getDuration();
            int currentPosition = mVideoPlayer.getCurrentPositionWhenPlaying();
            mPresenter.saveProgress(currentPosition, duration, CourseItem.toItem(currentCourseItem), false);
            mPresenter.saveCourseProgress(currentWk, currentCourseItem, currentPosition, duration);
        }
        JZVideoPlayer.releaseAllVideos();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("e", "Tag");
    }

    /**
     * Every return to this activity replaces it with a new instance. The course is set to null so
     * the new one loads it again from courseId, and the same wk id is still preferred.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
        mCourse = null;
        start(this, null, courseId, playWkId);
    }

    public Course getCourse() {
        return mCourse;
    }

    /**
     * Expects a non-null course, since its joined flag is read straight away.
     */
    public void setCourse(Course course) {
        mCourse = course;
        isJoin = mCourse.isJoined();
        refreshView();
    }

    /**
     * Unregistering happens before mHandler is set to null. Once it is null, service callbacks and
     * timer ticks stop posting, and MyHandler drops messages already queued.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        MusicPlayer.unRegisterListener(mMusicPlayListener);
        unregisterReceiver(netWorkStateReceiver);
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
     * A PhoneTag event rebuilds the page the same way a return from the background does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PhoneTag phoneTag) {
        //收到事件后重新打开本页面
        onRestart();
    }

    /**
     * The two play icons go straight to audioPlayClick, which runs its own network check. The
     * other buttons pass through the check here. When mobile playback is turned off and the phone
     * is on mobile data, the user is only offered the settings page and the click is dropped. On
     * mobile data with playback allowed, the click runs after confirmation; otherwise it runs at
     * once.
     */
    @OnClick({R.id.iv_audio_play, R.id.iv_audio_pre, R.id.iv_audio_play_small, R.id.iv_audio_next, R.id.tv_go_on})
    public void onViewClicked(final View view) {
        if (!Utils.isLogin(this)) {
            showLoginHint();
        } else if (!isJoin) {
            showJoinHint();
        } else {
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
    }

    /**
     * next reloads the service playlist first so it steps through this course's items. The spinner
     * stays up until the service reports start or a loading change.
     */
    private void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_audio_next:
                MusicPlayer.setPlayList(mMusicList);
                MusicPlayer.next();
                loadingAudio(true);
                break;
            case R.id.iv_audio_play:
            case R.id.iv_audio_play_small:
                loadingAudio(true);
                audioPlayClick();
                break;
            case R.id.iv_audio_pre:
                loadingAudio(true);
                MusicPlayer.previous();
                break;
            // Resume bar: continues currentWk in the player that matches its type, then hides the
            // bar. Nothing happens if no item has been loaded.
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
     * While the service plays music from another course, this course's last played item is loaded
     * with autoStart instead of resuming the other one. While it plays this course, play() is
     * called on the service. Progress is saved first in both cases. When the service is idle, the
     * network check runs before audioPlay.
     */
    private void audioPlayClick() {
        if (MusicPlayer.isPlaying()) {
            Music currentMusic = MusicPlayer.getCurrentMusic();
            MusicPlayer.saveProgress();
            if (currentMusic != null) {
                if (!TextUtils.equals(currentMusic.getCourseId(), courseId)) {
                    int index = CourseItem.findLastPlayItemIndex(mCourse, mCourseItems);
                    if (index >= 0) {
                        CourseItem courseItem = mCourseItems.get(index);
                        mPresenter.loadWk(CourseItem.toItem(courseItem), index, true);
                    }
                } else {
                    MusicPlayer.play();
                }
            }
        } else {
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
                        audioPlay();
                    }
                }, null, "当前为移动网络，是否继续？");
            } else {
                audioPlay();
            }
        }
    }

    /**
     * With this course's music in the service, the service is resumed only if it holds the same
     * content as the current item; otherwise the current item is loaded. Example: selected item 3
     * while the service holds item 1 gives loadWk of item 3. With no selection it returns without
     * doing anything.
     */
    private void audioPlay() {
        Music currentMusic = MusicPlayer.getCurrentMusic();
        if (currentMusic != null && TextUtils.equals(currentMusic.getCourseId(), courseId)) {
            if (currentPosition < 0 && currentCourseItem == null) {
                return;
            }
            if (currentPosition >= 0 && currentCourseItem == null) {
                if (mCourseItems != null && mCourseItems.size() > currentPosition) {
                    currentCourseItem = mCourseItems.get(currentPosition);
                }
            }
            if (!TextUtils.equals(currentMusic.getContentId(), currentCourseItem.getContentId())) {
                mPresenter.loadWk(CourseItem.toItem(currentCourseItem), currentPosition, true);
            } else {
                // The position is taken from the service so the highlight matches the service's
                // item rather than the stored index.
                currentPosition = MusicPlayer.getCurrentPosition();
                mCourseDetailFragment.playPosition(currentPosition);
                MusicPlayer.play();
            }
        } else {
            if (currentPosition < 0 && currentCourseItem == null) {
                return;
            }
            mPresenter.loadWk(CourseItem.toItem(currentCourseItem), currentPosition, true);
        }
    }

    private void updateAudioProgress(Music music) {
        CourseItem.updateProgress(music, mCourseItems);
    }

    private void playPosition(int currentPosition) {
        mCourseDetailFragment.playPosition(currentPosition);
        this.currentPosition = currentPosition;
    }

    /**
     * The pause icons show only while the service plays music from this course; anything else
     * shows play.
     */
    public void refreshAudioView() {
        if (MusicPlayer.isPlaying() && TextUtils.equals(MusicPlayer.getCurrentMusic().getCourseId(), courseId)) {
            audioStart();
        } else {
            audioPause();
        }
    }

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
     * Only the large play icon is swapped for the spinner; the small icon stays visible in both
     * states.
     */
    public void loadingAudio(boolean bool) {
        if (bool) {
            mIvAudioPlayIcon.setVisibility(View.INVISIBLE);
            mLoadingPb.setVisibility(View.VISIBLE);
        } else {
            mIvAudioPlayIcon.setVisibility(View.VISIBLE);
            mLoadingPb.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The service reported it is preparing an item. The fragment highlights it, and the presenter
     * load with autoStart leads back through loadWkComplete to playAudio.
     */
    public void prepare(Message msg) {
        int position = msg.arg1;
        Music music = (Music) msg.obj;
        Log.i(TAG, "MSG_PREPARE: " + music.getTitle() + "  position=" + position);
        mCourseDetailFragment.playPosition(position);
        mPresenter.loadWk(Music.toItem(music), position, true);
        loadingAudio(true);
    }

    /**
     * A duration of -1 means the service has none yet, so both times stay "00:00". The bar's
     * maximum is the duration, which makes bar values the same positions that seekTo receives.
     */
    public void updateProgress() {
        //获取音频播放器中的duration
        String duration = "00:00";
        String postion = "00:00";
        int duration1 = MusicPlayer.getDuration();
        int position = MusicPlayer.getPosition();
        if (duration1 != -1) {
            duration = DateUtil.getTimeStr(duration1);
        }

        if (duration1 != -1) {
            postion = DateUtil.getTimeStr(position);
        }
        mTvAudioProgress.setText(postion + " | " + duration);
        mSbProgress.setMax(duration1);
        mSbProgress.setProgress(position);
    }

    public void updateProgress(int progress) {
        mSbProgress.setProgress(progress);
    }

    /**
     * Posts only while the service holds music from this course, the handler still exists and the
     * user has joined, so other courses never move this page's bar.
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            Music currentMusic = MusicPlayer.getCurrentMusic();
            if (currentMusic != null && mHandler != null && isJoin) {
                if (TextUtils.equals(currentMusic.getCourseId(), courseId)) {
                    mHandler.sendEmptyMessage(UPDATE_PROGRESS);
                }
            }
        }
    }

    /**
     * Callbacks arrive from the service outside the main thread, so each one only posts a message.
     * All except showLoading ignore music that belongs to another course.
     */
    private IMusicPlayListener mMusicPlayListener = new IMusicPlayListener.Stub() {
        @Override
        public void prepareMusic(Music music, int position) {
            if (music != null && TextUtils.equals(music.getCourseId(), courseId) && mHandler != null) {
                Message msg = Message.obtain();
                msg.what = MSG_PREPARE;
                msg.obj = music;
                msg.arg1 = position;
                mHandler.sendMessage(msg);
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
                // The music's position is reset to 0 before posting, so MSG_COMPLETE records the
                // finished item as starting over next time.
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
                Message message = Message.obtain();
                message.arg1 = position;
                message.obj = music;
                message.what = MSG_NEXT_PRE;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void showLoading(final boolean bool) {
            if (mHandler != null) {
                Message m = Message.obtain();
                m.what = MSG_SHOW_LOADING;
                if (bool) {
                    m.arg1 = 1;
                } else {
                    m.arg1 = 0;
                }
                mHandler.sendMessage(m);
            }
        }
    };

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public boolean isJoin() {
        return isJoin;
    }

    /**
     * Also writes the flag into mCourse, so a course must already be set.
     */
    public void setJoin(boolean join) {
        isJoin = join;
        mCourse.setJoined(isJoin);
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity in memory.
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
            // 定时器在页面关闭前发出、关闭后才轮到的消息不再处理（onDestroy 已解绑控件并置空 mHandler）
            if (activity == null || activity.mHandler == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    //更新进度
                    activity.updateProgress();
                    break;
                case MSG_PAUSE:
                    activity.audioPause();
                    break;
                case MSG_START:
                    activity.audioStart();
                    break;
                // Switches to the play icon, moves the bar to 0 and stores the finished music's
                // progress in the matching course item.
                case MSG_COMPLETE:
                    activity.audioPause();
                    activity.updateProgress(0);
                    activity.updateAudioProgress((Music) msg.obj);
                    break;
                case MSG_PREPARE:
                    activity.prepare(msg);
                    break;
                case MSG_CONNECTED_COMPLETE:
                    LogUtils.e(TAG, " MSG_CONNECTED_COMPLETE ");
                    activity.refreshAudioView();
                    break;
                case MSG_STOP:
                    activity.audioPause();
                    break;
                // The spinner stays until MSG_START or a loading message clears it; the reported
                // position is highlighted and becomes currentPosition.
                case MSG_NEXT_PRE:
                    activity.loadingAudio(true);
                    activity.playPosition(msg.arg1);
                    break;
                case MSG_SHOW_LOADING:
                    if (msg.arg1 == 1) {
                        activity.loadingAudio(true);
                    } else {
                        activity.loadingAudio(false);
                    }
                    break;
            }
        }
    }

}

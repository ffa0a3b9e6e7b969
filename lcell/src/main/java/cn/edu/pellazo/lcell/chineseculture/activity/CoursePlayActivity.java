/*
 * Plays a course's lessons in one screen, either as video in the embedded GxVideoPlayer or as
 * audio run by AudioPlayService, which it drives and listens to through broadcast actions.
 * onCreate binds the views, registers the audio receiver, picks the audio or video layout from the
 * "isAudio" extra, adds CoursePlayFragment, subscribes to EventBus and fetches the Course. When
 * the chapter list arrives in courseChapters, a starting lesson is chosen and its type is fetched,
 * which routes it to video setup (play, memory) or to the audio panel (courseChapterAudio,
 * playAudio). Video progress is posted to the server, and the lesson last studied is kept per
 * course and user in Realm as a PlayRecoder. The code shares static state with AudioPlayService,
 * ChapterFragment.entities and GxVideoPlayer.netEnable.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.AlertDialogFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseLearning;
import cn.edu.pellazo.lcell.chineseculture.entity.PlayRecoder;
import cn.edu.pellazo.lcell.chineseculture.entity.RefreshListView;
import cn.edu.pellazo.lcell.chineseculture.entity.WKEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CoursePlayRecord;
import cn.edu.pellazo.lcell.chineseculture.entity.event.PreNextEvent;
import cn.edu.pellazo.lcell.chineseculture.fragment.ChapterFragment;
import cn.edu.pellazo.lcell.chineseculture.fragment.CoursePlayFragment;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.network.api.WeiKeService;
import cn.edu.pellazo.lcell.chineseculture.service.AudioPlayService;
import cn.edu.pellazo.lcell.chineseculture.utils.DateUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import fm.jiecao.jcvideoplayer_lib.CourseListAdapter;
import fm.jiecao.jcvideoplayer_lib.CourseListEntity;
import fm.jiecao.jcvideoplayer_lib.GxMemorySkipListener;
import fm.jiecao.jcvideoplayer_lib.GxVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.MovieClickEvent;
import fm.jiecao.jcvideoplayer_lib.RefreshEvent;
import fm.jiecao.jcvideoplayer_lib.TimeBean;
import fm.jiecao.jcvideoplayer_lib.VideoStartEvent;
import fm.jiecao.jcvideoplayer_lib.network.WkEntity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 视频播放界面
 */
@Deprecated
public class CoursePlayActivity extends BaseCourseActivity implements ChapterFragment.PlayingListener, JCVideoPlayer.OnTimerListener, GxVideoPlayer.OnSettingListener {

    private static final String TAG = CoursePlayActivity.class.getSimpleName();

    /**
     * Tag under which CoursePlayFragment is added to fl_container, so it can later be found again
     * by this tag.
     */
    private static final String COURSE_DETAIL_TAG = "course_detail_tag";
    /**
     * Created in inflateCourseDetail; loadData hands it the Course, and a RefreshEvent refreshes
     * the list adapter of its chapterFragment.
     */
    CoursePlayFragment mCoursePlayFragment;
    /**
     * Looked up in init and used by every video path; NetWorkStateReceiver checks it for null
     * because broadcasts can arrive at any point while registered.
     */
    GxVideoPlayer gxPlayer;
    /**
     * Created on the first onTime tick and then reused for every later tick; onMessageEvent builds
     * its own instance each time instead.
     */
    CourseLearning learning;
    /**
     * Created lazily by onTime so the Retrofit service is built once per activity for the timer
     * reports.
     */
    WeiKeService wkService;
    /**
     * Mirrors GxVideoPlayer.netEnable: NetWorkStateReceiver sets it true when Wi-Fi or mobile data
     * is connected and false when both are down.
     */
    public boolean networkenable = true;
    /**
     * Playback position in whole seconds. It changes only as a side effect of getCurrentTime(),
     * and onPause and playVideo store it as the breakpoint.
     */
    Integer currentTime = 0;
    /**
     * Taken from the "contentId" extra at the end of onCreate; together with currentParentId it
     * selects the starting lesson in courseChapters and stops play() from calling memory().
     */
    public String currentContenId;
    /**
     * Taken from the "outlineId" extra; it is null when the screen was opened for a whole course
     * rather than for one lesson.
     */
    public String currentParentId;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Audio seek bar: user drags send "action.audio.seekto", while PlayReceiver moves it from
     * "action.audio.progress" broadcasts.
     */
    @BindView(R.id.sb_audio_progress)
    SeekBar mAudioSbProgress;
    @BindView(R.id.iv_audio_bg)
    ImageView mIvAudioBg;
    @BindView(R.id.tv_audio_progress)
    TextView mAudioTvProgress;
    @BindView(R.id.iv_audio_pre)
    ImageView mAudioIvPre;
    @BindView(R.id.iv_audio_play)
    ImageView mAudioIvPlay;
    @BindView(R.id.iv_audio_next)
    ImageView mAudioIvNext;
    @BindView(R.id.iv_audio_play_small)
    ImageView mAudioIvPlaySmall;
    @BindView(R.id.rl_audio)
    RelativeLayout mAudioMainRl;
    @BindView(R.id.tv_audio_continue_watch)
    TextView mTvAudioContinueWatch;
    /**
     * "Continue where you left off" bar for audio; courseChapterAudio shows it, and it is hidden
     * once audio starts or resume is tapped.
     */
    @BindView(R.id.rl_audio_last_play)
    RelativeLayout mRlAudioLastPlay;
    @BindView(R.id.tv_audio_last_content)
    TextView mTvAudioLastContent;
    /**
     * Realm record found by memory(); while it is null, onVideoStartSub marks the first playable
     * lesson as studying itself.
     */
    private PlayRecoder mVideoPlayRecorder;
    /**
     * Read once in init; courseChapterAudio uses it to build the CoursePlayRecord key, while the
     * Realm saving paths call Utils.getUserId() again.
     */
    private String userId;

    /**
     * Index into mEntities of the audio lesson to start. Set by playing() and courseChapterAudio,
     * it is copied to AudioPlayService.currentPosition before each start or restart broadcast.
     */
    int currentPosition;
    //正在拖动进度条
    private boolean isSeek = false;
    /**
     * From the "network_play" preference, default true; when false on mobile data, audio buttons
     * offer the settings screen instead of playing.
     */
    private boolean isMobilePlayable = false;
    //当前是音频播放界面
    private boolean isAudio = false;

    /**
     * Opens the screen for a whole course; without contentId and outlineId extras, courseChapters
     * starts from the first playable lesson and play() may restore from memory().
     */
    public static void start(Context context, String courseId, Integer breakpoint, boolean isAudio) {
        Intent intent = new Intent(context, CoursePlayActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("progress", breakpoint);
        intent.putExtra("isAudio", isAudio);
        context.startActivity(intent);
    }

    /**
     * Opens the screen on one lesson: the contentId and outlineId extras make courseChapters
     * select that lesson and courseChapterAudio start it directly.
     */
    public static void start(Context context, String courseId, String outlineId, String contentId, boolean isAudio) {
        Intent intent = new Intent(context, CoursePlayActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("outlineId", outlineId);
        intent.putExtra("contentId", contentId);
        intent.putExtra("isAudio", isAudio);
        context.startActivity(intent);
    }

    /**
     * Builds the same extras as the course-level start() but returns the Intent, leaving it to the
     * caller to launch.
     */
    public static Intent newIntent(Context context, String courseId, int progress, boolean isAudio) {
        Intent intent = new Intent(context, CoursePlayActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("progress", progress);
        intent.putExtra("isAudio", isAudio);
        return intent;
    }

    @Override
    protected void onResume() {
        // NetWorkStateReceiver gets the connectivity broadcasts while the screen is in front; it
        // is unregistered again in onPause.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        // Only CONNECTIVITY_ACTION is filtered, so the receiver hears nothing else.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The same receiver instance is registered on every resume; each registration must be
        // matched by the unregisterReceiver in onPause, or the next register would fail or leak.
        registerReceiver(netWorkStateReceiver, filter);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_play);
        // Views must be bound before register() and init(), because both touch bound fields such
        // as mAudioSbProgress and the play icons.
        ButterKnife.bind(this);
        // The audio receiver is registered before init so that status broadcasts sent while the
        // screen is being built still update the icons.
        register();
        init();
        inflateCourseDetail();
        // EventBus registration comes after the fragment is added so the TimeBean, VideoStart,
        // Refresh and MovieClick subscribers have a fragment to work with.
        EventBus.getDefault().register(this);
        loadData();
        // Read after loadData() is enqueued; loadData does not read these fields, since it uses
        // courseId only.
        currentContenId = getIntent().getStringExtra("contentId");
        currentParentId = getIntent().getStringExtra("outlineId");
    }

    protected void init() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        userId = Utils.getUserId();
        // Cast from the stored preference; the default true lets audio play over mobile data when
        // the user never changed the setting.
        isMobilePlayable = (boolean) SPUtil.get(this, "network_play", true);
        gxPlayer = (GxVideoPlayer) findViewById(R.id.custom_videoplayer_standard);
        gxPlayer.setTimerListener(this);
        isAudio = getIntent().getBooleanExtra("isAudio", false);
        if (isAudio) {
            // Library-side flag that marks the player as in audio mode; onDestroy puts it back to
            // false.
            fm.jiecao.jcvideoplayer_lib.SPUtil.put(this, "is_audio", true);
            mAudioMainRl.setVisibility(View.VISIBLE);
            gxPlayer.setVisibility(View.GONE);
        } else {
            mAudioMainRl.setVisibility(View.GONE);
            gxPlayer.setVisibility(View.VISIBLE);
        }
        mAudioSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are broadcast, so setProgress calls from PlayReceiver do
                // not echo back to the service as seeks.
                if (fromUser) {
                    Intent intent = new Intent("action.audio.seekto");
                    intent.putExtra("audio_seek_to_progress", progress);
                    Log.i(TAG, "onProgressChanged: " + progress);
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While true, PlayReceiver leaves the thumb alone so incoming progress does not
                // fight the user's drag.
                isSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeek = false;
            }
        });
        // Sets the icons at start-up from AudioPlayService's state, because audio may already be
        // playing when the screen opens.
        switchPlayIcon();
    }

    private void register() {
        // Registered once in onCreate and unregistered in onDestroy, so it stays active even while
        // the screen is paused, unlike NetWorkStateReceiver.
        mReceiver = new PlayReceiver();
        IntentFilter filter = new IntentFilter("action.audio.progress");
        filter.addAction("action.audio.change.status");
        filter.addAction("action.audio.ui_pause");
        filter.addAction("action.audio.status.play");
        filter.addAction("action.audio.status.pause");
        filter.addAction("action.audio.status.stop");
        filter.addAction("action.audio.complete");
        registerReceiver(mReceiver, filter);
    }

    private void inflateCourseDetail() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        mCoursePlayFragment = CoursePlayFragment.newInstance();
        // commit() is asynchronous, so the fragment's own views may not exist yet when loadData's
        // callback calls setCourse.
        transaction.add(R.id.fl_container, mCoursePlayFragment, COURSE_DETAIL_TAG).commit();
    }

    /**
     * load the course entity from the server
     */
    public void loadData() {
        CourseService service = RetrofitClient.createApi(
                CourseService.class);
        // courseId is supplied by BaseCourseActivity; the Retrofit callback runs on the main
        // thread, so the views can be touched directly.
        service.getCourse(courseId).
                enqueue(new retrofit2.Callback<Course>() {
                    @Override
                    public void onResponse(Call<Course> call,
                                           Response<Course> response) {
                        if (response.isSuccessful()) {
                            mCourse = response.body();
                            // A successful response with an empty body skips the title, join flag
                            // and cover, but the line below still passes it to the fragment.
                            if (mCourse != null) {
                                mTvTitle.setText(mCourse.getTitle() != null ? mCourse.getTitle() : "");
                                // isJoined gates nearly every action here: memory restore, record
                                // saving, gist clicks and all audio buttons.
                                isJoined = mCourse.isJoined();
                                // A SimpleTarget receives the decoded cover so one drawable feeds
                                // both the audio background and the video thumbnail; the
                                // application context keeps the load from being tied to this
                                // activity.
                                Glide.with(MyApp.getAppContext()).load(mCourse.getImage()).placeholder(R.mipmap.image).into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        mIvAudioBg.setImageDrawable(resource);
                                        gxPlayer.setThumbImg(resource);
                                    }
                                });
                            }
                            mCoursePlayFragment.setCourse(mCourse);
                        } else {
                            ToastUtil.getInstance().showToast(getString(R.string.toast_corse_load_failure));
                        }
                    }


                    @Override
                    public void onFailure(Call<Course> call, Throwable t) {
                        // The failure toast appends the exception message to the standard
                        // load-failure text.
                        ToastUtil.getInstance().showToast(getString(R.string.toast_corse_load_failure) + t.getMessage());
                        Log.d("erro", String.valueOf(t.getMessage()));
                    }


                });
    }

    @Override
    public void onBackPressed() {
        // When the player reports that it handled the back press, the activity stays open;
        // otherwise the normal back behaviour below closes it.
        if (JCVideoPlayer.backPress()) {
            // If the back press left a fullscreen entered by selection, video is restarted inline
            // and the fullscreen state flag is cleared.
            if (JCVideoPlayer.fullScreenSelectClicked) {
                gxPlayer.startVideo();
                JCVideoPlayer.fullscreenState = false;
            }
            Log.d("progresstime", String.valueOf(gxPlayer.getCurrentPositionWhenPlaying()) + "___" + gxPlayer.getDuration());
            return;
        }
        super.onBackPressed();
    }

    //获取播放时间
    public Integer getCurrentTime() {
        // Integer division to seconds, e.g. 83 500 ms becomes 83; the position is read twice, so
        // the returned value can differ slightly from the stored one.
        currentTime = (gxPlayer.getCurrentPositionWhenPlaying() / 1000);
        return (gxPlayer.getCurrentPositionWhenPlaying() / 1000);

    }

    // 获取总时间
    public Integer getTotalTime() {
        // Duration in whole seconds; a duration under 1000 ms gives 0, and the progress division
        // in onTime then yields Infinity or NaN, which cast to int gives Integer.MAX_VALUE or 0.
        return (gxPlayer.getDuration() / 1000);
    }

    // 定时回调 获取当前时间和进度并上报
    @Override
    public void onTime() {
        // JCVideoPlayer.OnTimerListener callback: posts breakpoint and percentage for the current
        // lesson.
        if (learning == null) {
            learning = new CourseLearning();
        }
        if (wkService == null) {
            wkService = RetrofitClient.createApi(WeiKeService.class);
        }
        // Uses currentTime before getCurrentTime() in the log line below refreshes it. For example
        // 90 s of 600 s gives 15.0, which is stored as 15.
        Double progress = Double.valueOf(currentTime) / Double.valueOf(getTotalTime()) * 100;
        Log.d("messtime", "time:" + getCurrentTime() + ";" + progress + ";" + getTotalTime());
        // By this point the log call has refreshed currentTime, so the breakpoint is the fresh
        // position even though progress used the older one.
        learning.setBreakpoint(currentTime);
        learning.setProgress((int) progress.doubleValue());
        // courseId, parentId and contentId come from the base class and are set by playing() or
        // courseChapters; the result is only logged and nothing is retried.
        wkService.postVideoProgress(courseId, parentId, contentId, learning).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d("response_currenttime", "发送成功");
                } else {
                    Log.d("response_currenttime", "发送失败:" + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("callerro", String.valueOf(t.getMessage()));
            }
        });
    }

    // 视频时间改变监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TimeBean bean) {
        // Same report as onTime, triggered by a TimeBean event on the main thread. It builds fresh
        // service and body objects on each call, and the progress uses the previous currentTime.
        Double progress = Double.valueOf(currentTime) / Double.valueOf(getTotalTime()) * 100;
        Log.d("messtime", "time:" + getCurrentTime() + ";" + progress + ";" + getTotalTime());
        CourseLearning learning = new CourseLearning();
        learning.setBreakpoint(currentTime);
        learning.setProgress((int) progress.doubleValue());
        WeiKeService wkService = RetrofitClient.createApi(WeiKeService.class);
        wkService.postVideoProgress(courseId, parentId, contentId, learning).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d("response_currenttime", "发送成功");
                } else {
                    Log.d("response_currenttime", "发送失败:" + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("callerro", String.valueOf(t.getMessage()));
            }
        });
    }

    @Subscribe
    public void onVideoStartSub(VideoStartEvent event) {
        Log.i(TAG, "onVideoStartSub: ");
        // Only when memory() found no saved record, it clears studying flags up to the first
        // playable lesson and sets that one; lessons after it keep their flags.
        if(mVideoPlayRecorder==null) {
            for (CourseListEntity entity : ChapterFragment.entities) {
                entity.setStudying(false);
                if (entity.isPlayable()) {
                    entity.setStudying(true);
                    break;
                }
            }
        }
        // Posted in every case so the chapter list redraws its studying marks; the subscriber runs
        // on the posting thread because no thread mode is given.
        EventBus.getDefault().post(new RefreshListView());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registration made in onResume.
        unregisterReceiver(netWorkStateReceiver);
        // The record is saved only after a lesson was picked from the list in this session;
        // playVideo sets the flag, and it is cleared below.
        if (gxPlayer.isItemClicked) {
            final Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    String userId = Utils.getUserId();
                    // Looks up the per-course, per-user record; the first lesson flagged as
                    // studying is written into it, or a new record is created with the id from
                    // PlayRecoder.getId, and nothing is written if no lesson is flagged.
                    PlayRecoder playCahe = realm.where(PlayRecoder.class).equalTo("courseId", courseId).equalTo("userId", userId).findFirst();
                    for (CourseListEntity entity : ChapterFragment.entities) {
                        if (!entity.isStudying()) continue;
                        if (playCahe != null) {
                            playCahe.setCourseId(courseId);
                            playCahe.setContentId(entity.getId());
                            playCahe.setOutlineId(entity.getParentId());
                            playCahe.setCurrentTime(currentTime);
                            playCahe.setTitle(entity.getTitle());
                            playCahe.setUserId(userId);
                            break;
                        } else {
                            PlayRecoder cache = realm.createObject(PlayRecoder.class);
                            cache.setId(PlayRecoder.getId(courseId, userId));
                            cache.setCourseId(courseId);
                            cache.setContentId(entity.getId());
                            cache.setOutlineId(entity.getParentId());
                            cache.setCurrentTime(currentTime);
                            cache.setTitle(entity.getTitle());
                            cache.setUserId(userId);
                            break;
                        }
                    }
                }
            });
        }
        // Leaving the screen exits fullscreen and stops all videos so playback does not continue
        // in the background.
        JCVideoPlayer.backPress();
        JCVideoPlayer.releaseAllVideos();
        // Reset so a later pause saves again only after another list click.
        gxPlayer.isItemClicked = false;
        Log.d(TAG, "onPause: " + currentTime);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy: -------------------");
        // Matches register() in onCreate; the network receiver was already removed in onPause.
        unregisterReceiver(mReceiver);
        super.onDestroy();
        // The player is reset after super.onDestroy, but it is still referenced by this field, so
        // the call is allowed.
        gxPlayer.reset();
        EventBus.getDefault().unregister(this);
        fm.jiecao.jcvideoplayer_lib.SPUtil.put(this, "is_audio", false);
        // Clears the library-side audio and join flags so other player screens do not inherit this
        // course's state.
        fm.jiecao.jcvideoplayer_lib.SPUtil.put(this, "isJoin", false);
        sendBroadcast(new Intent("action.audio.save.play.progress"));
    }

    void play(final String id, final String parent, final List<CourseListEntity> mlist) {
        final Realm realm = Realm.getDefaultInstance();
        // Downloaded chapters are keyed by content id followed by outline id, e.g. "12" and "3"
        // give "123"; with TYPE_SUCCESS the local file plays without a network request.
        final CourseChapter chapter = realm.where(CourseChapter.class).equalTo("primaryId", id + parent).findFirst();
        if (chapter != null && chapter.getDownType() == CourseChapter.TYPE_SUCCESS) {
            // With a chapter list the player is set up paused at 0 and a joined user may resume
            // via memory(); without a list (from play(id, parent)) it starts at once.
            if (mlist != null) {
                gxPlayer.setUpDefault(chapter.getLocalPath(), 0, mlist);
                gxPlayer.setGistClickListener(mGistClickListener);
                if (isJoined()) {
                    // Restoring the saved position is skipped when the screen was opened on an
                    // explicit lesson, so that lesson is not replaced by the remembered one.
                    if (currentContenId == null && currentParentId == null) {
                        memory();
                    }
                }
            } else {
                gxPlayer.setUpDefault(chapter.getLocalPath(), 0);
                gxPlayer.setGistClickListener(mGistClickListener);
                gxPlayer.startVideo();
            }
        } else {
            CourseService service = ServiceGenerator.createService(CourseService.class, this);
            service.getWk(id).
                    enqueue(new retrofit2.Callback<WkEntity>() {
                        @Override
                        public void onResponse(Call<WkEntity> call,
                                               Response<WkEntity> response) {
                            // Non-successful responses are dropped without a message, so the
                            // player keeps its previous source.
                            if (response.isSuccessful()) {
                                final WkEntity entity = response.body();
                                // Reconciles the stored quality (default 2) with the streams the
                                // lesson has; order tried: for 2 high, low, medium; for 1 medium,
                                // low, high; for 0 low, medium, high. E.g. stored 1 with only low
                                // and high available stores 0.
                                switch ((int) fm.jiecao.jcvideoplayer_lib.SPUtil.get(CoursePlayActivity.this, "definition", 2)) {
                                    case 2:
                                        if (entity.getHigh() != null) {
                                            fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 2);
                                        } else if (entity.getLow() != null) {
                                            fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 0);

                                        } else if (entity.getMedium() != null) {
                                            fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 1);
                                        }
                                        break;
                                    case 1:
                                        if (entity.getMedium() != null) {
                                            fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 1);

                                        } else if (entity.getLow() != null) {
                                            fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 0);

                                        } else if (entity.getHigh() != null) {
                                            fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 2);
                                        }
                                        break;
                                    case 0:
                                        if (entity.getLow() != null) {
                                            fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 0);

                                        } else if (entity.getMedium() != null) {
                                            fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 1);

                                        } else if (entity.getHigh() != null) {
                                            fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 2);
                                        }
                                        break;
                                }
                                final List<CourseListEntity> courseListEntities = mlist;
                                Log.d("WkEntity", "onResponse: " + id + "__" + entity.toString());
                                if (courseListEntities != null) {
                                    // Finds the clicked lesson in the list only to log its title;
                                    // the setup below does not depend on this loop.
                                    for (CourseListEntity playEntity : mlist) {
                                        if (TextUtils.equals(playEntity.getId(), id)) {
                                            Log.i(TAG, "onResponse: gxPlayer.titleStr=" + playEntity.getTitle());
                                            break;
                                        }
                                    }
                                    // Start position 0 here; a saved breakpoint is applied later
                                    // through memory(), not through this argument.
                                    gxPlayer.setUpDefault(entity, 0, mlist);
                                    gxPlayer.setGistClickListener(mGistClickListener);
                                    if (isJoined()) {
                                        if (currentContenId == null && currentParentId == null) {
                                            memory();
                                        }
                                    }
                                } else {
                                    gxPlayer.setUpDefault(entity, 0);
                                    gxPlayer.setGistClickListener(mGistClickListener);
                                    gxPlayer.startVideo();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<WkEntity> call, Throwable
                                t) {
                            Log.d("callerro", String.valueOf(t.getMessage()));
                        }
                    });


        }
    }

    // 记忆 时间
    void memory() {
        // The lookup runs inside a Realm transaction on the default instance; the network callback
        // below reads mVideoPlayRecorder after the transaction has finished.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                String userId = Utils.getUserId();
                Log.i(TAG, "execute: userId" + userId);
                mVideoPlayRecorder = realm.where(PlayRecoder.class).equalTo("courseId", courseId).equalTo("userId", userId).findFirst();
                if (mVideoPlayRecorder != null) {
                    CourseService service1 = ServiceGenerator.createService(CourseService.class, CoursePlayActivity.this);
                    service1.getWk(mVideoPlayRecorder.getContentId()).
                            enqueue(new retrofit2.Callback<WkEntity>() {
                                @Override
                                public void onResponse(Call<WkEntity> call,
                                                       Response<WkEntity> response) {
                                    if (response.isSuccessful()) {
                                        // The stored time is in seconds and DateUtil takes
                                        // milliseconds, so 75 s is passed as 75000.
                                        String timeStr = DateUtil.getTimeStr(mVideoPlayRecorder.getCurrentTime() * 1000);
                                        final String titleStr = mVideoPlayRecorder.getTitle() + " | " + timeStr;
                                        final List<CourseListEntity> courseListEntities = ChapterFragment.entities;
                                        // Clears every studying flag up to the saved lesson,
                                        // matched on both content id and outline id, and sets it
                                        // there; the rest keep their flags.
                                        for (CourseListEntity entity1 : courseListEntities) {
                                            entity1.setStudying(false);
                                            if (entity1.getId().equals(mVideoPlayRecorder.getContentId()) && entity1.getParentId().equals(mVideoPlayRecorder.getOutlineId())) {
                                                entity1.setStudying(true);
                                                break;
                                            }
                                        }
                                        // Hands the player the saved lesson's stream, a "title |
                                        // time" label and the second offset; when the user chooses
                                        // to skip there, the list is redrawn.
                                        gxPlayer.memory(response.body(), titleStr, mVideoPlayRecorder.getCurrentTime(), new GxMemorySkipListener() {
                                            @Override
                                            public void refresh() {
                                                Log.d(TAG, "memory: " + mVideoPlayRecorder.getCurrentTime());
                                                EventBus.getDefault().post(new RefreshListView());
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(Call<WkEntity> call, Throwable t) {

                                }
                            });
                }
            }
        });
    }

    void play(final String id, final String parent) {

        // Audio is paused and hidden first so a lesson picked as video does not play over the
        // audio service.
        if (AudioPlayService.isPlaying) {
            sendBroadcast(new Intent("action.audio.pause.hide"));
        }
        // No list is passed, so play() starts the video at once instead of waiting for memory().
        play(id, parent, null);
        // Hides the top bar and records that state in topContainerStatus, which the player reads.
        gxPlayer.topContainer.setVisibility(View.INVISIBLE);
        gxPlayer.topContainerStatus = 1;
    }

    /**
     * 你所点击的微课视频或音频
     *
     * @param contentId
     * @param parentId
     * @param position  播放音频位置
     */
    @Override
    public void playing(final String contentId, final String parentId, final int position) {
        // The lesson type is known only after the server call below, so ids and position are
        // stored first. Errors and types other than "audio" and "video" are ignored and the layout
        // stays unchanged.
        super.playing(contentId, parentId, position);
        LogUtils.e(TAG, "contentId=" + contentId + "  parentId=" + parentId);
        this.contentId = contentId;
        this.parentId = parentId;
        currentPosition = position;
        Log.i(TAG, "playing: currentPosition = " + currentPosition);
        RetrofitClient.createApi(WeiKeService.class).
                getWK(contentId).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<WKEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(WKEntity wkEntity) {
                        Log.i(TAG, "loadCurrentWk----- " + wkEntity.toString());
                        switch (wkEntity.getWkType()) {
                            case "audio":
                                mAudioMainRl.setVisibility(View.VISIBLE);
                                gxPlayer.setVisibility(View.GONE);
                                // The video is paused before audio starts so both do not play
                                // together.
                                gxPlayer.pause();
                                playAudio(position);
                                break;
                            case "video":
                                mAudioMainRl.setVisibility(View.GONE);
                                gxPlayer.setVisibility(View.VISIBLE);
                                playVideo(contentId, parentId);
                                break;
                        }

                    }
                });
    }

    private void playVideo(final String contentId, final String parentId) {
        // play() fetches remote lessons asynchronously, so the record written below reflects the
        // studying flags as they are before that setup finishes.
        play(contentId, parentId);

        gxPlayer.isItemClicked = true;
        // currentTime still holds the last value read by getCurrentTime(), i.e. a position from
        // before this lesson was set up.
        if (gxPlayer.isItemClicked && isJoined) {
            final Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    String userId = Utils.getUserId();
                    // Looked up by the composed id here, while onPause queries by courseId and
                    // userId; both reach the same record when it was created with
                    // PlayRecoder.getId.
                    PlayRecoder playCahe = realm.where(PlayRecoder.class).equalTo("id", PlayRecoder.getId(courseId, userId)).findFirst();
                    for (CourseListEntity entity : ChapterFragment.entities) {
                        if (!entity.isStudying()) continue;
                        if (playCahe != null) {
                            playCahe.setCourseId(courseId);
                            playCahe.setContentId(entity.getId());
                            playCahe.setOutlineId(entity.getParentId());
                            playCahe.setCurrentTime(currentTime);
                            playCahe.setTitle(entity.getTitle());
                            playCahe.setUserId(userId);
                            break;
                        } else {
                            PlayRecoder cache = realm.createObject(PlayRecoder.class);
                            cache.setId(PlayRecoder.getId(courseId, userId));
                            cache.setCourseId(courseId);
                            cache.setContentId(entity.getId());
                            cache.setOutlineId(entity.getParentId());
                            cache.setCurrentTime(currentTime);
                            cache.setTitle(entity.getTitle());
                            cache.setUserId(userId);
                            break;
                        }
                    }
                }
            });
        }
    }

    private void playAudio(int position) {
        Log.i(TAG, "playAudio: position=" + position);
        // The service reads these static fields, so they must be set before the restart message,
        // and the list is shared rather than copied here.
        AudioPlayService.playList = mEntities;
        AudioPlayService.currentPosition = position;
        Log.i(TAG, "playing: currentPosition = " + currentPosition);
        // The position is sent both in the static field and in the message.
        AudioPlayService.sendMsg(this, "action.audio.restart", position);
    }

    @Override
    public void courseChapters(final ArrayList<CourseListEntity> entities) {
        // mEntities is set before the base class handles the list, because the audio paths below
        // and later clicks all index into it.
        mEntities = entities;
        super.courseChapters(entities);

        CourseListEntity entity = null;
        // An explicit lesson must match both content id and outline id; otherwise the first
        // playable lesson is taken, and if none matches nothing is started.
        if (currentContenId != null && currentParentId != null) {
            for (CourseListEntity courseEntity : entities) {
                if (courseEntity.getId().equals(currentContenId) && courseEntity.getParentId().equals(currentParentId)) {
                    entity = courseEntity;
                    break;
                }
            }
        } else {
            for (CourseListEntity courseEntity : entities) {
                if (courseEntity.isPlayable()) {
                    entity = courseEntity;
                    break;
                }
            }
        }
        if (entity != null) {
            final String contentId = entity.getId();
            final String parentId = entity.getParentId();
            this.contentId = contentId;
            this.parentId = parentId;
            // Type 2 goes straight to the audio panel without asking the server.
            if (entity.getType() == 2) {
                mAudioMainRl.setVisibility(View.VISIBLE);
                gxPlayer.setVisibility(View.GONE);
                courseChapterAudio();
            } else if (isCurrentCourse() && AudioPlayService.isPlaying) {
                mAudioMainRl.setVisibility(View.VISIBLE);
                gxPlayer.setVisibility(View.GONE);
                EventBus.getDefault().post(new PreNextEvent(AudioPlayService.currentPosition, courseId));
                courseChapterAudio();
            } else {
                final CourseListEntity finalEntity = entity;
                RetrofitClient.createApi(WeiKeService.class).
                        getWK(contentId).
                        subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Subscriber<WKEntity>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(WKEntity wkEntity) {
                                Log.i(TAG, "loadCurrentWk----- " + wkEntity.toString());
                                switch (wkEntity.getWkType()) {
                                    case "audio":
                                        mAudioMainRl.setVisibility(View.VISIBLE);
                                        gxPlayer.setVisibility(View.GONE);
                                        courseChapterAudio();
                                        break;
                                    case "video":
                                        mAudioMainRl.setVisibility(View.GONE);
                                        gxPlayer.setVisibility(View.VISIBLE);
                                        // Logged-in users get the lesson's saved breakpoint (null
                                        // becomes 0) stored for the player before play(); guests
                                        // only get the list, with nothing loaded.
                                        boolean isLogin = (boolean) SPUtil.get(CoursePlayActivity.this, "isLogin", false);
                                        if (isLogin) {
                                            Integer integer = finalEntity.getBreakpoint() != null ? finalEntity.getBreakpoint() : 0;
                                            fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "cache_breakpoint", integer);
                                            // 继续播放接口
                                            play(contentId, parentId, entities);
                                        } else {
                                            gxPlayer.setUpEntity(entities);
                                        }
                                        break;
                                }

                            }
                        });
            }
        }
    }

    /**
     * 展示上过学
     */
    private void courseChapterAudio() {
        Realm realm = Realm.getDefaultInstance();
        // Does nothing for guests. Without an outlineId extra, for a joined user it prepares the
        // resume bar; with one it starts the selected lesson right away.
        if (Utils.isLogin(this)) {
            String outlineId = getIntent().getStringExtra("outlineId");
            if (TextUtils.isEmpty(outlineId) && isJoined) {
                for (int i = 0; i < mEntities.size(); i++) {
                    CourseListEntity entity = mEntities.get(i);
                    String id = entity.getCourseId();
                    // The record key is each entity's course id followed by the userId field, and
                    // the first entity with a record decides the bar.
                    CoursePlayRecord record = realm.where(CoursePlayRecord.class)
                            .equalTo("id", id + userId)
                            .equalTo("userId",
                                    Utils.getUserId(this)).findFirst();
                    if (record != null) {
                        Log.i(TAG, "courseChapterAudio: record=" + record.toString());
                        // The bar shows when another course's audio is current, or when this
                        // course is current but not playing; otherwise it is hidden.
                        if (!isCurrentCourse() && isJoined) {
                            mRlAudioLastPlay.setVisibility(View.VISIBLE);
                        } else if (isJoined && !AudioPlayService.isPlaying) {
                            mRlAudioLastPlay.setVisibility(View.VISIBLE);
                        } else {
                            mRlAudioLastPlay.setVisibility(View.GONE);
                        }
                        mTvAudioLastContent.setText(record.getTitle() + "|" + record.getProgress());
                        // No break here, so when several lessons share the record's wkId the last
                        // one wins; if none match, currentPosition keeps its earlier value.
                        for (int j = 0; j < mEntities.size(); j++) {
                            CourseListEntity en = mEntities.get(j);
                            if (TextUtils.equals(en.getId(), record.getWkId())) {
                                currentPosition = j;
                            }
                        }
                        Log.i(TAG, "courseChapterAudio: currentPosition = " + currentPosition);
                        Log.i(TAG, "playing: currentPosition = " + currentPosition);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < mEntities.size(); i++) {
                    CourseListEntity entity = mEntities.get(i);
                    // The lesson must match course, outline and the contentId extra; audio starts
                    // at once without the resume bar.
                    if (TextUtils.equals(entity.getCourseId(), courseId)
                            && TextUtils.equals(entity.getParentId(), outlineId)
                            && TextUtils.equals(entity.getId(), currentContenId)) {
                        currentPosition = i;
                        Log.i(TAG, "courseChapterAudio:else currentPosition = " + currentPosition);
                        Log.i(TAG, "courseChapterAudio: ----" + entity);
                        playAudio(currentPosition);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Gist buttons in the player list: guests get a join prompt, original-text items open
     * CourseTextActivity, items with gistType 2 open CoursePointsActivity, and other items do
     * nothing.
     */
    private CourseListAdapter.onGistClickListener mGistClickListener = new CourseListAdapter.onGistClickListener() {

        @Override
        public void onClick(View view, CourseListEntity entity) {
            if (!isJoined) {
                ToastUtil.getInstance().showToast(R.string.join_learn_first);
            } else if (CourseListAdapter.isOriginal(entity)) {
                //文字原文直接跳转
                Intent intent = new Intent();
                // The target activities are started by class name string, so renaming them must be
                // matched here.
                intent.setClassName(CoursePlayActivity.this,
                        "cn.edu.pellazo.lcell.chineseculture.activity.CourseTextActivity");
                //把要播放的文字的标题和原文数据传去
                intent.putExtra("gist", entity.getGist());
                intent.putExtra("title", entity.getParentTitle());
                startActivity(intent);
            } else {
                if (entity.getGistType() != null && entity.getGistType() == 2) {
                    Intent intent = new Intent();
                    intent.setClassName(CoursePlayActivity.this, "cn.edu.pellazo.lcell.chineseculture.activity.CoursePointsActivity");
                    intent.putExtra("gist", entity.getGist());
                    intent.putExtra("title", entity.getParentTitle());
                    startActivity(intent);
                }
            }
        }
    };

    @OnClick({R.id.iv_audio_play, R.id.iv_audio_pre, R.id.iv_audio_next, R.id
            .iv_audio_play_small, R.id.tv_audio_continue_watch})
    public void onViewClicked(final View view) {
        // Guests are sent to login and non-members get a toast before any audio button works.
        if (!Utils.isLogin(this)) {
            LoginActivity.reStart(this);
            return;
        }
        if (!isJoined) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_join_learning));
            return;
        }
        // Play buttons go to clickPlayAudio, which performs its own network checks.
        if (view.getId() == R.id.iv_audio_play || view.getId() == R.id.iv_audio_play_small) {
            clickPlayAudio();
        } else if (!isMobilePlayable && Utils.isMobileConnected(this)) {
            AlertDialogFragment.showToSetting(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                @Override
                public void onClick() {
                    SettingActivity.startIntent(CoursePlayActivity.this);
                }
            }, null, "当前为非WiFi环境，是否使用流量播放");
        } else if (Utils.isMobileConnected(this)) {
            AlertDialogFragment.show(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                @Override
                public void onClick() {
                    audioViewClick(view);
                }
            }, null, "当前为移动网络，是否继续？");
        } else {
            audioViewClick(view);
        }
    }

    /**
     * 上一首，下一首， 继续学习点击
     *
     * @param view
     */
    private void audioViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_audio_pre:
                // "Previous" acts only while the service holds this course's audio; otherwise it
                // does nothing.
                if (isCurrentCourse()) {
                    Intent preIntent = new Intent("action.audio.pre");
                    sendBroadcast(preIntent);
                }
                break;
            case R.id.iv_audio_next:
                if (isCurrentCourse()) {
                    sendBroadcast(new Intent("action.audio.next"));
                } else {
                    // For another course's audio, the service's list is first replaced with this
                    // course's lessons before "next" is sent.
                    AudioPlayService.playList = mEntities;
                    sendBroadcast(new Intent("action.audio.next"));
                }
                break;
            case R.id.tv_audio_continue_watch: {
                // Resumes the lesson chosen by courseChapterAudio by restarting the service at
                // currentPosition with this course's list.
                AudioPlayService.playList = mEntities;
                AudioPlayService.currentPosition = currentPosition;
                Log.i(TAG, "audioViewClick: currentPosition = " + currentPosition);
                sendBroadcast(new Intent("action.audio.restart"));
                mRlAudioLastPlay.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * 点击暂停播放按钮
     */
    private void clickPlayAudio() {
        // The list is replaced in every case, even when only pausing.
        AudioPlayService.playList = mEntities;
        if (AudioPlayService.isPlaying) {
            // Playing this course pauses it; playing another course switches to this one at
            // currentPosition.
            if (isCurrentCourse()) {
                sendBroadcast(new Intent("action.audio.pause"));
            } else {
                AudioPlayService.currentPosition = currentPosition;
                Log.i(TAG, "clickPlayAudio: currentPosition = " + currentPosition);
                sendBroadcast(new Intent("action.audio.restart"));
            }
        } else {
            if (!isMobilePlayable && Utils.isMobileConnected(this)) {
                AlertDialogFragment.showToSetting(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        SettingActivity.startIntent(CoursePlayActivity.this);
                    }
                }, null, "当前为非WiFi环境，是否使用流量播放");
            } else if (Utils.isMobileConnected(this)) {
                AlertDialogFragment.show(getSupportFragmentManager(), new AlertDialogFragment.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        // For this course the service resumes with "start"; for another course it
                        // "restart"s with this list and position.
                        if (isCurrentCourse()) {
                            AudioPlayService.currentPosition = currentPosition;
                            Log.i(TAG, "onClick: currentPosition " + currentPosition);
                            sendBroadcast(new Intent("action.audio.start"));
                        } else {
                            AudioPlayService.currentPosition = currentPosition;
                            sendBroadcast(new Intent("action.audio.restart"));
                        }
                    }
                }, null, "当前为移动网络，是否继续？");
            } else {
                if (isCurrentCourse()) {
                    AudioPlayService.currentPosition = currentPosition;
                    sendBroadcast(new Intent("action.audio.start"));
                } else {
                    AudioPlayService.currentPosition = currentPosition;
                    sendBroadcast(new Intent("action.audio.restart"));
                }
            }
        }
        // Hidden in every branch, including when a dialog was shown and the user declined.
        mRlAudioLastPlay.setVisibility(View.GONE);
    }

    private boolean isCurrentCourse() {
        // False when the service has no current entity, which sends every caller down the
        // other-course branch.
        return AudioPlayService.mCurrentEntity != null && TextUtils.equals(AudioPlayService.mCurrentEntity.getCourseId(), courseId);
    }

    @Override
    public void toSetting() {
        // Player settings callback; opens the same settings screen as the mobile-data dialogs.
        SettingActivity.startIntent(this);
    }

    /**
     * Updates the audio controls from AudioPlayService broadcasts, ignoring any whose course id
     * extra differs from this screen's course, including ones without that extra when courseId is
     * set.
     */
    public class PlayReceiver extends BroadcastReceiver {
        public static final String EXTRA_COMPLETE = "complete";
        public static final String EXTRA_PROGRESS = "progress";
        public static final String EXTRA_PROGRESS_STR = "progress_str";
        public static final String EXTRA_DURATION = "duration";
        public static final String EXTRA_COURSE_ID = "course_id";

        @Override
        public void onReceive(Context context, Intent intent) {
            String courseId = intent.getStringExtra(PlayReceiver.EXTRA_COURSE_ID);
            if (!TextUtils.equals(CoursePlayActivity.this.courseId, courseId)) return;
            String action = intent.getAction();
            switch (action) {
                case "action.audio.progress":
                    int progress = intent.getIntExtra(PlayReceiver.EXTRA_PROGRESS, 0);
                    // While the user drags, only the time label updates so the thumb is not moved
                    // under their finger.
                    if (!isSeek) {
                        mAudioSbProgress.setProgress(progress);
                    }
                    String timeStr = intent.getStringExtra(PlayReceiver.EXTRA_PROGRESS_STR);
                    mAudioTvProgress.setText(timeStr);
                    break;
                // Pause and stop both only switch the icons back to play; progress is kept.
                case "action.audio.status.pause":
                    LogUtils.e(TAG, "CMD_CHANGE_STATUS_PAUSE ");
                    mAudioIvPlay.setImageResource(R.drawable.ic_play);
                    mAudioIvPlaySmall.setImageResource(R.drawable.icon_play_small);
                    break;
                case "action.audio.status.stop":
                    LogUtils.e(TAG, "CMD_CHANGE_STATUS_PAUSE ");
                    mAudioIvPlay.setImageResource(R.drawable.ic_play);
                    mAudioIvPlaySmall.setImageResource(R.drawable.icon_play_small);
                    break;
                case "action.audio.status.play":
                    Log.i(TAG, "CMD_CHANGE_STATUS_PLAY ");
                    mAudioIvPlay.setImageResource(R.drawable.ic_pause);
                    mAudioIvPlaySmall.setImageResource(R.drawable.icon_pause_small);
                    // Posts the service's position so the chapter list can mark the lesson now
                    // playing, and hides the resume bar since playback has begun.
                    EventBus.getDefault().post(new PreNextEvent(AudioPlayService.currentPosition, CoursePlayActivity.this.courseId));
                    mRlAudioLastPlay.setVisibility(View.GONE);
                    break;
                case "action.audio.complete":
                    Log.i(TAG, "onReceive: CMD_COMPLETE-------");
                    // Completion resets the whole panel to the idle state.
                    pauseUI();
                    mAudioSbProgress.setProgress(0);
                    break;
                case "action.audio.ui_pause":
                    pauseUI();
                    break;
            }
        }
    }

    /**
     * Created in register() during onCreate and unregistered in onDestroy.
     */
    private PlayReceiver mReceiver;

    /**
     * Resets the audio panel to idle: progress 0, zero time label and play icons.
     */
    private void pauseUI() {
        mAudioSbProgress.setProgress(0);
        mAudioTvProgress.setText("00:00 | 00:00");
        mAudioIvPlay.setImageResource(R.drawable.ic_play);
        mAudioIvPlaySmall.setImageResource(R.drawable.icon_play_small);
    }

    /**
     * 切换播放暂停按钮
     */
    private void switchPlayIcon() {
        // When another course's audio is playing, the icons are left as the layout defines them.
        if (AudioPlayService.isPlaying) {
            if (AudioPlayService.mCurrentEntity != null && TextUtils.equals(courseId, AudioPlayService.mCurrentEntity.getCourseId())) {
                mAudioIvPlay.setImageResource(R.drawable.ic_pause);
                mAudioIvPlaySmall.setImageResource(R.drawable.icon_pause_small);
            }
        } else {
            mAudioIvPlay.setImageResource(R.drawable.ic_play);
            mAudioIvPlaySmall.setImageResource(R.drawable.icon_play_small);
        }
    }

    /**
     * 刷新播放界面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Loads the new URL at position 0 and redraws the chapter list; chapterFragment and its
        // adapter must already exist.
        gxPlayer.setUp(event.getUrl(), 0);
        mCoursePlayFragment.chapterFragment.adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onMovieClickEvent(MovieClickEvent event) {
        // Tapping the video pauses any audio so both do not play together.
        if (AudioPlayService.isPlaying) {
            sendBroadcast(new Intent("action.audio.pause"));
        }
    }

    /**
     * Created lazily in onResume and reused on each later resume.
     */
    NetWorkStateReceiver netWorkStateReceiver;

    // 网络状态发生变化后回调方法
    // WIFI已连接,移动数据已连接(yes,yes);
    // WIFI已连接,移动数据已断开;(yes,no)
    // WIFI已断开,移动数据已连接;(no,yes)
    // WIFI已断开,移动数据已断开;(no,no)
    private class NetWorkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early when either NetworkInfo is null, which getNetworkInfo gives for a
            // network type the device does not support.
            if (gxPlayer != null) {
                System.out.println("网络状态发生变化");
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService
                        (Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager
                        .TYPE_WIFI);
                NetworkInfo dataNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager
                        .TYPE_MOBILE);
                if (wifiNetworkInfo == null || dataNetworkInfo == null) {
                    return;
                }
                // All three connected cases act the same: video is restarted only if the previous
                // broadcast flagged no network, and then both flags are set true.
                if (wifiNetworkInfo.isConnected() && dataNetworkInfo.isConnected()) {
                    Log.d("NetWorkStateReceiver", "WIFI已连接,移动数据已连接");
                    if (!GxVideoPlayer.netEnable) {
                        gxPlayer.startVideo();
                    }
                    GxVideoPlayer.netEnable = true;
                    networkenable = true;
                } else if (wifiNetworkInfo.isConnected() && !dataNetworkInfo.isConnected()) {
                    Log.d("NetWorkStateReceiver", "WIFI已连接,移动数据已断开");
                    if (!GxVideoPlayer.netEnable) {
                        gxPlayer.startVideo();
                    }
                    GxVideoPlayer.netEnable = true;
                    networkenable = true;
                } else if (!wifiNetworkInfo.isConnected() && dataNetworkInfo.isConnected()) {
                    Log.d("NetWorkStateReceiver", "WIFI已断开,移动数据已连接");
                    if (!GxVideoPlayer.netEnable) {
                        gxPlayer.startVideo();
                    }
                    GxVideoPlayer.netEnable = true;
                    networkenable = true;
                } else {
                    // With no connection, the player is paused through its event, the media player
                    // is paused directly if still playing, and the UI is forced to the paused
                    // state.
                    Log.d("NetWorkStateReceiver", "WIFI已断开,移动数据已断开");
                    Toast.makeText(CoursePlayActivity.this, "对不起，网络已断开链接！", Toast.LENGTH_LONG).show();
                    gxPlayer.onEvent(JCVideoPlayer.ON_CLICK_PAUSE);
                    if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                        JCMediaManager.instance().mediaPlayer.pause();
                    }
                    GxVideoPlayer.netEnable = false;
                    networkenable = false;
                    gxPlayer.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE);
                }
            }
        }
    }

}

/*
 * Plays a course's chapters either as video in the embedded player or as audio through a
 * background service, and reports video progress to the server. On create it binds views,
 * registers for audio-service broadcasts, adds the course detail fragment, subscribes to EventBus
 * and loads the course; the chapter list then arrives through courseChapters, which picks a
 * starting chapter and asks the server whether it is audio or video. Audio is driven by setting
 * AudioPlayService's static playlist and position and broadcasting actions, while PlayReceiver
 * mirrors the service's state back into the audio controls. The chapter last studied on video is
 * stored per course and user in Realm and restored through memory. Much of the state is static and
 * shared: ChapterFragment.entities, GxVideoPlayer.isItemClicked, JCVideoPlayer.netEnable and the
 * AudioPlayService fields.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseActivity;
import cn.edu.pellazo.gx.chineseculture.dialog.AlertDialogFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CourseLearning;
import cn.edu.pellazo.gx.chineseculture.entity.PlayRecoder;
import cn.edu.pellazo.gx.chineseculture.entity.RefreshListView;
import cn.edu.pellazo.gx.chineseculture.entity.WKEntity;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.entity.db.CoursePlayRecord;
import cn.edu.pellazo.gx.chineseculture.entity.event.PreNextEvent;
import cn.edu.pellazo.gx.chineseculture.fragment.ChapterFragment;
import cn.edu.pellazo.gx.chineseculture.fragment.CoursePlayFragment;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.network.api.WeiKeService;
import cn.edu.pellazo.gx.chineseculture.service.AudioPlayService;
import cn.edu.pellazo.gx.chineseculture.utils.DateUtil;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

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
 * Serves three listener roles: ChapterFragment reports chapter picks through playing, the video
 * player calls onTime from its timer, and the player's settings entry calls toSetting.
 */
@Deprecated
public class CoursePlayActivity extends BaseCourseActivity implements ChapterFragment.PlayingListener, JCVideoPlayer.OnTimerListener, GxVideoPlayer.OnSettingListener {
    private static final String TAG = CoursePlayActivity.class.getSimpleName();
    /**
     * Tag under which the course detail fragment is added to R.id.fl_container.
     */
    private static final String COURSE_DETAIL_TAG = "course_detail_tag";
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_audio_bg)
    ImageView mIvAudioBg;
    @BindView(R.id.rl_audio)
    RelativeLayout mAudioMainRl;
    @BindView(R.id.iv_audio_pre)
    ImageView mAudioIvPre;
    @BindView(R.id.iv_audio_play)
    ImageView mAudioIvPlay;
    @BindView(R.id.iv_audio_play_small)
    ImageView mAudioIvPlaySmall;
    @BindView(R.id.iv_audio_next)
    ImageView mAudioIvNext;
    @BindView(R.id.sb_audio_progress)
    SeekBar mAudioSbProgress;
    @BindView(R.id.tv_audio_progress)
    TextView mAudioTvProgress;
    @BindView(R.id.tv_audio_last_content)
    TextView mTvAudioLastContent;
    @BindView(R.id.tv_audio_continue_watch)
    TextView mTvAudioContinueWatch;
    @BindView(R.id.rl_audio_last_play)
    RelativeLayout mRlAudioLastPlay;
    /**
     * Registered in onCreate and unregistered in onDestroy, so audio state keeps reaching the page
     * while it is paused or stopped.
     */
    private PlayReceiver mReceiver;
    CoursePlayFragment mCoursePlayFragment;

    /**
     * 视频播放记录
     */
    private PlayRecoder mVideoPlayRecorder;
    /**
     * Taken from the "contentId" extra. When it and currentParentId are both non-null, that
     * chapter is chosen over the first playable one, and memory is not used to restore a saved
     * position.
     */
    public String currentContenId;
    public String currentParentId;
    /**
     * Looked up with findViewById in init rather than bound with the other views.
     */
    GxVideoPlayer gxPlayer;
    public boolean networkenable = true;   // 网络是否可用
    NetWorkStateReceiver netWorkStateReceiver;
    WeiKeService wkService;
    /**
     * Reused across onTime calls, so each report overwrites the breakpoint and progress of the
     * previous one.
     */
    CourseLearning learning;
    /**
     * Playback position in whole seconds. Only getCurrentTime refreshes it; progress reports and
     * the Realm play records read it.
     */
    Integer currentTime = 0;

    /**
     * True while the user's finger is on the audio seek bar, so progress broadcasts do not move
     * the thumb under the finger.
     */
    private boolean isSeek = false;
    /**
     * Read from the "network_play" setting, which defaults to true. When false, playing over
     * mobile data is refused with a dialog that leads to the settings screen.
     */
    private boolean isMobilePlayable = false;
    private String userId;
    /**
     * Set from the "isAudio" extra in init; it decides whether the audio panel or the video player
     * is shown first.
     */
    private boolean isAudio = false;

    /**
     * Launches the page for a whole course; courseChapters then starts with the first playable
     * chapter.
     */
    public static void start(Context context, String courseId, Integer progress, boolean isAudio) {
        Intent intent = new Intent(context, CoursePlayActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("progress", progress);
        intent.putExtra("isAudio", isAudio);
        context.startActivity(intent);
    }

    /**
     * Launches the page on one chapter. The outlineId and contentId extras become currentParentId
     * and currentContenId, which courseChapters and courseChapterAudio use to find that chapter.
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
     * 后台音频（AudioPlayService）的播放状态通知音频模式的本页，PlayReceiver 按课程 id 过滤
     */
    public static void sendMsg(Context context, String courseId, String action) {
        // The action must be one of those added in register(), or PlayReceiver never sees it.
        Intent intent = new Intent(action);
        intent.putExtra(PlayReceiver.EXTRA_COURSE_ID, courseId);
        context.sendBroadcast(intent);
    }

    /**
     * Builds the same intent as the first start overload without launching it, so callers can
     * start it themselves.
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
        // Created once and reused, because the same instance is registered on each resume and
        // unregistered on each pause.
        if (netWorkStateReceiver == null) {

            netWorkStateReceiver = new NetWorkStateReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Unregistered again in onPause.
        registerReceiver(netWorkStateReceiver, intentFilter);

        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: binding must come before init, which touches the bound views. EventBus is
        // registered only after the player and the fragment exist, because its subscribers use
        // both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_play);
        ButterKnife.bind(this);
        register();
        init();
        inflateCourseDetail();
        EventBus.getDefault().register(this);
        // Only enqueues the request. Its callback runs later on the main thread, so the two fields
        // below are already set by the time it does.
        loadData();
        currentContenId = getIntent().getStringExtra("contentId");
        currentParentId = getIntent().getStringExtra("outlineId");
    }

    /**
     * 初始化控制器
     */
    protected void init() {
        // An empty title keeps the toolbar from showing the label; the course title goes into
        // mTvTitle once loadData succeeds.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        userId = Utils.getUserId();
        isMobilePlayable = (boolean) SPUtil.get(this, "network_play", true);
        // The player comes from the layout set in onCreate, so init must not run before
        // setContentView.
        gxPlayer = (GxVideoPlayer) findViewById(R.id.custom_videoplayer_standard);

        //计时器
        gxPlayer.setTimerListener(this);
        isAudio = getIntent().getBooleanExtra("isAudio", false);
        if (isAudio) {
            // Writes the player library's own "is_audio" preference; onDestroy writes false back.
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
                // Only user drags are sent to the service. The setProgress calls made by
                // PlayReceiver arrive with fromUser false and so are not echoed back as seeks.
                if (fromUser) {
                    Intent intent = new Intent("action.audio.seekto");
                    intent.putExtra("audio_seek_to_progress", progress);
                    Log.i(TAG, "onProgressChanged: " + progress);
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeek = false;

            }
        });
        // Sets the play/pause icons from the service's current state, because a broadcast may have
        // been sent before this page registered for it.
        switchPlayIcon();
    }

    /**
     * Listens for the seven audio actions that PlayReceiver handles; PlayReceiver also drops any
     * broadcast whose course id is not this page's.
     */
    private void register() {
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


    /**
     * 填充课程信息fragment
     */
    private void inflateCourseDetail() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mCoursePlayFragment = CoursePlayFragment.newInstance();
        // The commit is asynchronous, but mCoursePlayFragment is kept at once, so later callbacks
        // can reach it without looking it up by tag.
        transaction.add(R.id.fl_container, mCoursePlayFragment, COURSE_DETAIL_TAG).commit();
    }

    public void loadData() {
        CourseService service = RetrofitClient.createApi(CourseService.class);

        // courseId, mCourse and isJoined are not declared in this class; they come from
        // BaseCourseActivity.
        service.getCourse(courseId).enqueue(new retrofit2.Callback<Course>() {
            @Override
            public void onResponse(Call<Course> call, Response<Course> response) {
                if (response.isSuccessful()) {
                    mCourse = response.body();
                    if (mCourse != null) {
                        mTvTitle.setText(mCourse.getTitle() != null ? mCourse.getTitle() : "");
                        // isJoined gates every audio control and the gist links, so it stays false
                        // until this response arrives.
                        isJoined = mCourse.isJoined();
                        // Loaded through the application context, so the request is tied to the
                        // app's lifecycle rather than this activity's.
                        Glide.with(MyApp.getAppContext()).load(mCourse.getImage()).placeholder(R.mipmap.image).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // One image serves both as the audio panel background and as the
                                // video thumbnail.
                                mIvAudioBg.setImageDrawable(resource);
                                gxPlayer.setThumbImg(resource);
                            }
                        });
                    }
                    // Runs even when the body is null, so the fragment may receive a null course.
                    mCoursePlayFragment.setCourse(mCourse);
                } else {
                    ToastUtil.getInstance().showToast(getString(R.string.toast_corse_load_failure));
                }
            }

            @Override
            public void onFailure(Call<Course> call, Throwable t) {
                ToastUtil.getInstance().showToast(getString(R.string.toast_corse_load_failure) + t.getMessage());
                Log.d("erro", String.valueOf(t.getMessage()));
            }
        });

    }


    @Override
    public void onBackPressed() {
        // When the player library reports that it handled the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            // If fullscreen had been chosen from the player's select control, playback is
            // restarted and the static fullscreen flag is cleared before returning.
            if (JCVideoPlayer.fullScreenSelectClicked) {
                gxPlayer.startVideo();
                JCVideoPlayer.fullscreenState = false;

            }
            Log.d("progresstime", String.valueOf(gxPlayer.getCurrentPositionWhenPlaying()) + "___" + gxPlayer.getDuration());
            return;

        }

        super.onBackPressed();
    }

    /**
     * 获得当前播放时间
     */
    public Integer getCurrentTime() {
        // Converts milliseconds to seconds by integer division, e.g. 95 500 ms becomes 95. The
        // side effect of refreshing currentTime is what progress reports rely on.
        currentTime = gxPlayer.getCurrentPositionWhenPlaying() / 1000;
        return gxPlayer.getCurrentPositionWhenPlaying() / 1000;
    }

    /**
     * 获得视频总时间
     */
    public Integer getTotalTime() {

        // Integer seconds, so a 600 900 ms video reports 600.
        return gxPlayer.getDuration() / 1000;
    }




    /**
     * Called from the player's timer. It lazily creates the reusable request body and API service,
     * then posts the breakpoint and a whole percentage.
     */
    @Override
    public void onTime() {

        if (learning == null) {
            learning = new CourseLearning();
        }
        if (wkService == null) {
            wkService = RetrofitClient.createApi(WeiKeService.class);
        }
        // The percentage uses currentTime as last refreshed, e.g. 30 s of 120 s gives 30 / 120 ×
        // 100 = 25.0. The getCurrentTime() in the log line below then refreshes currentTime, so
        // the breakpoint set afterwards is the newer value and moving that log line changes what
        // is sent.
        Double h = Double.valueOf(currentTime.intValue()) / Double.valueOf(getTotalTime().intValue()) * 100.0;
        Log.d("messtime", "time:" + getCurrentTime() + ";" + h + ";" + getTotalTime());
        learning.setBreakpoint(currentTime);
        // intValue truncates, so 24.9 is sent as 24.
        learning.setProgress(h.intValue());
        // contentId and parentId are the chapter last chosen in playing or courseChapters.
        wkService.postVideoProgress(courseId, parentId, contentId, learning).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The outcome is only logged. A failed report is not retried; the next timer tick
                // sends a fresh one.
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

    /**
     * Runs on the main thread. It sends the same report as onTime, but builds a new body and
     * service for every event, and it does not read the bean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TimeBean bean) {
        Double h = Double.valueOf(currentTime.intValue()) / Double.valueOf(getTotalTime().intValue()) * 100.0;
        Log.d("messtime", "time:" + getCurrentTime() + ";" + h + ";" + getTotalTime());
        CourseLearning entity = new CourseLearning();
        entity.setBreakpoint(currentTime);
        entity.setProgress(h.intValue());

        WeiKeService weiKeService = RetrofitClient.createApi(WeiKeService.class);

        weiKeService.postVideoProgress(courseId, parentId, contentId, entity).enqueue(new retrofit2.Callback<ResponseBody>() {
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

    /**
     * No thread mode is given, so it runs on the thread that posted the event. Without a restored
     * record, the first playable chapter is marked as studying.
     */
    @Subscribe
    public void onVideoStartSub(VideoStartEvent event) {
        Log.i(TAG, "onVideoStartSub: ");
        if (mVideoPlayRecorder == null) {
            // Flags are cleared only up to and including the first playable entity, because the
            // loop breaks there. Later entities keep their old studying flag.
            for (CourseListEntity entity : ChapterFragment.entities) {
                entity.setStudying(false);
                if (entity.isPlayable()) {
                    entity.setStudying(true);
                    break;
                }
            }
        }
        // Posted in every case, so the list redraws even when a restored record left the flags
        // alone.
        EventBus.getDefault().post(new RefreshListView());
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(netWorkStateReceiver);
        // The play record is written only if a chapter was picked from the list since the last
        // pause.
        if (GxVideoPlayer.isItemClicked) {
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    String userId = Utils.getUserId();
                    // Looks the record up by courseId and userId fields, so there is at most one
                    // updated record per course and user.
                    PlayRecoder recoder = realm.where(PlayRecoder.class).equalTo("courseId", courseId).equalTo("userId", userId).findFirst();
                    // The first entity marked as studying is the one saved. If none is marked,
                    // nothing is written.
                    for (CourseListEntity entity : ChapterFragment.entities) {
                        if (entity.isStudying()) {
                            if (recoder != null) {
                                recoder.setCourseId(courseId);
                                recoder.setContentId(entity.getId());
                                recoder.setOutlineId(entity.getParentId());
                                recoder.setCurrentTime(currentTime);
                                recoder.setTitle(entity.getTitle());
                                recoder.setUserId(userId);
                            } else {
                                PlayRecoder playRecoder = realm.createObject(PlayRecoder.class);
                                // The primary id is derived from course and user, the same key
                                // playVideo queries by, so both paths update the same row.
                                playRecoder.setId(PlayRecoder.getId(courseId, userId));
                                playRecoder.setCourseId(courseId);
                                playRecoder.setContentId(entity.getId());
                                playRecoder.setOutlineId(entity.getParentId());
                                playRecoder.setCurrentTime(currentTime);
                                playRecoder.setTitle(entity.getTitle());
                                playRecoder.setUserId(userId);
                            }
                            break;
                        }
                    }
                }
            });
        }
        // Leaves fullscreen and releases every video before resetting the flag. A later pause then
        // writes nothing until another chapter is picked.
        JCVideoPlayer.backPress();
        JCVideoPlayer.releaseAllVideos();
        GxVideoPlayer.isItemClicked = false;
        Log.d(TAG, "onPause: " + currentTime);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy: -------------------");

        // mReceiver was registered in onCreate, so it is unregistered here and not in onPause.
        unregisterReceiver(mReceiver);
        super.onDestroy();

        GxVideoPlayer.reset();

        EventBus.getDefault().unregister(this);
        // Puts the player library's shared preferences back to false, so another page does not
        // inherit audio mode or the joined state.
        fm.jiecao.jcvideoplayer_lib.SPUtil.put(this, "is_audio", false);
        fm.jiecao.jcvideoplayer_lib.SPUtil.put(this, "isJoin", false);
        // Broadcasts a request to save the current audio progress after this page is gone.
        sendBroadcast(new Intent("action.audio.save.play.progress"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Resets the player to the new URL from position 0, then redraws the chapter list inside
        // the detail fragment.
        gxPlayer.setUp(event.getUrl(), 0);
        mCoursePlayFragment.chapterFragment.adapter.notifyDataSetChanged();
    }

    /**
     * Sets up video for one chapter. A completed download plays from local storage; otherwise the
     * chapter's stream details are fetched. With a chapter list, the player gets the list and may
     * restore the saved position; without one, playback starts at once.
     */
    void play(String contentId, String parentId, List<CourseListEntity> entities) {
        Realm realm = Realm.getDefaultInstance();

        // The key is the two ids joined as strings, e.g. content "c1" under outline "o2" looks up
        // "c1o2".
        CourseChapter courseChapter = realm.where(CourseChapter.class).equalTo("primaryId", contentId + parentId).findFirst();
        if (courseChapter != null && courseChapter.getDownType() == CourseChapter.TYPE_SUCCESS) {
            if (entities != null) {

                gxPlayer.setUpDefault(courseChapter.getLocalPath(), 0, entities);
                gxPlayer.setGistClickListener(mGistClickListener);

                // The saved position is restored only for a joined user who did not open the page
                // on a named chapter.
                if (isJoined() && currentContenId == null && currentParentId == null) {
                    memory();
                }

            } else {
                gxPlayer.setUpDefault(courseChapter.getLocalPath(), 0);
                gxPlayer.setGistClickListener(mGistClickListener);
                gxPlayer.startVideo();
            }
        } else {
            CourseService service = ServiceGenerator.createService(CourseService.class, this);
            service.getWk(contentId).enqueue(new retrofit2.Callback<WkEntity>() {
                @Override
                public void onResponse(Call<WkEntity> call, Response<WkEntity> response) {
                    if (response.isSuccessful()) {
                        WkEntity entity = response.body();
                        // The saved definition preference defaults to 2. It is kept if the chapter
                        // offers that quality; otherwise it falls back in the order written in
                        // each case. Example: a preference of 1 with no medium stream but a low
                        // one stores 0.
                        int statue = (int) fm.jiecao.jcvideoplayer_lib.SPUtil.get(CoursePlayActivity.this, "definition", 2);
                        switch (statue) {
                            case 2:
                                if (entity.getHigh() != null)
                                    fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 2);
                                else if (entity.getLow() != null)
                                    fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 0);
                                else if (entity.getMedium() != null)
                                    fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 1);
                                break;
                            case 1:
                                if (entity.getMedium() != null)
                                    fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 1);
                                else if (entity.getLow() != null)
                                    fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 0);
                                else if (entity.getHigh() != null)
                                    fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 2);
                                break;
                            case 0:
                                if (entity.getLow() != null)
                                    fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 0);
                                else if (entity.getMedium() != null)
                                    fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 1);
                                else if (entity.getHigh() != null)
                                    fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "definition", 2);
                                break;
                        }

                        List<CourseListEntity> courseListEntities = entities;
                        Log.d("WkEntity", "onResponse: " + contentId + "__" + entity.toString());
                        if (courseListEntities != null) {
                            for (CourseListEntity courseListEntity : entities) {
                                // This loop only logs the matching title; it changes no state.
                                if (courseListEntity.getId() == contentId) {
                                    Log.i(TAG, "onResponse: gxPlayer.titleStr=" + courseListEntity.getTitle());
                                    break;
                                }
                            }
                            // The player receives the whole chapter list, so it can move between
                            // chapters itself.
                            gxPlayer.setUpDefault(entity, 0, entities);
                            gxPlayer.setGistClickListener(mGistClickListener);
                            if (isJoined() && currentContenId == null && currentParentId == null) {
                                memory();
                            }
                        } else {
                            gxPlayer.setUpDefault(entity, 0);
                            gxPlayer.setGistClickListener(mGistClickListener);
                            gxPlayer.startVideo();
                        }
                    }
                }

                @Override
                public void onFailure(Call<WkEntity> call, Throwable t) {
                    Log.d("callerro", String.valueOf(t.getMessage()));
                }
            });
        }
    }

    /**
     * 恢复上次的视频播放记录
     */
    void memory() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                String userId = Utils.getUserId();
                Log.i(TAG, "execute: userId" + userId);
                mVideoPlayRecorder = realm.where(PlayRecoder.class).equalTo("courseId", courseId).equalTo("userId", userId).findFirst();
                if (mVideoPlayRecorder != null) {
                    CourseService service = ServiceGenerator.createService(CourseService.class, CoursePlayActivity.this);
                    service.getWk(mVideoPlayRecorder.getContentId()).enqueue(new retrofit2.Callback<WkEntity>() {
                        @Override
                        public void onResponse(Call<WkEntity> call, Response<WkEntity> response) {
                            if (response.isSuccessful()) {
                                // The record holds seconds and DateUtil takes milliseconds, so 75
                                // s is passed as 75 000. The formatted time is appended to the
                                // title after " | ".
                                String breakPointStr = DateUtil.getTimeStr(mVideoPlayRecorder.getCurrentTime() * 1000);
                                String title = mVideoPlayRecorder.getTitle() + " | " + breakPointStr;
                                // Clears flags up to and including the chapter matching both the
                                // content id and the outline id of the record; later entities keep
                                // their old flag.
                                for (CourseListEntity entity : ChapterFragment.entities) {
                                    entity.setStudying(false);
                                    if (entity.getId().equals(mVideoPlayRecorder.getContentId()) && entity.getParentId().equals(mVideoPlayRecorder.getOutlineId())) {
                                        entity.setStudying(true);
                                        break;
                                    }
                                }
                                // The refresh callback from the player posts RefreshListView, so
                                // the list shows the restored chapter as studying.
                                gxPlayer.memory(response.body(), title, mVideoPlayRecorder.getCurrentTime(), new GxMemorySkipListener() {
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

    /**
     * Plays a single chapter picked from the list. Background audio is paused and hidden first, so
     * that video and audio do not play together.
     */
    void play(final String contentId, final String parentId) {
        if (AudioPlayService.isPlaying) {
            Intent intent1 = new Intent("action.audio.pause.hide");
            sendBroadcast(intent1);
        }
        // A null list makes the three-argument play start playback at once.
        play(contentId, parentId, null);
        // Hides the player's top bar and records that choice in topContainerStatus.
        gxPlayer.topContainer.setVisibility(View.INVISIBLE);
        gxPlayer.topContainerStatus = 1;
    }

    /**
     * Index into mEntities of the chapter to play or resume as audio; set by playing and
     * courseChapterAudio.
     */
    int currentPosition;

    /**
     * Handles a chapter pick. It stores the chapter ids used by progress reports, then asks the
     * server for the chapter's type and switches between the audio panel and the video player.
     */
    @Override
    public void playing(final String contentId, final String parentId, int position) {
        super.playing(contentId, parentId, position);
        LogUtils.e(TAG, "contentId=" + contentId + "  parentId=" + parentId);
        this.contentId = contentId;
        this.parentId = parentId;
        currentPosition = position;
        Log.i(TAG, "playing: currentPosition = " + currentPosition);
        // The request runs on the io scheduler and is delivered on the main thread, so onNext can
        // touch views.
        RetrofitClient.createApi(WeiKeService.class)
                .getWK(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WKEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are swallowed, so a failed lookup leaves the current panel and
                    // playback as they were.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(WKEntity wkEntity) {
                        Log.i(TAG, "loadCurrentWk----- " + wkEntity.toString());
                        switch (wkEntity.getWkType()) {
                            // 音频
                            case "audio":
                                mAudioMainRl.setVisibility(View.VISIBLE);
                                gxPlayer.setVisibility(View.GONE);
                                // The video is paused before the audio starts, so only one of them
                                // plays.
                                gxPlayer.pause();
                                playAudio(position);
                                break;
                            // 视频
                            case "video":
                                mAudioMainRl.setVisibility(View.GONE);
                                gxPlayer.setVisibility(View.VISIBLE);
                                playVideo(contentId, parentId);
                                break;
                        }
                    }
                });
    }

    /**
     * Plays the chosen video and, for a joined user, saves the studying chapter as the resume
     * point at once rather than waiting for onPause.
     */
    private void playVideo(final String contentId, final String parentId) {
        play(contentId, parentId);
        GxVideoPlayer.isItemClicked = true;
        // The flag was set on the line above, so the record is written exactly when the user has
        // joined.
        if (GxVideoPlayer.isItemClicked && isJoined) {
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    String userId = Utils.getUserId();
                    // Queried by the derived primary id, the same id onPause uses when it creates
                    // a record.
                    PlayRecoder recoder = realm.where(PlayRecoder.class).equalTo("id", PlayRecoder.getId(courseId, userId)).findFirst();
                    for (CourseListEntity entity : ChapterFragment.entities) {
                        if (entity.isStudying()) {
                            if (recoder != null) {
                                recoder.setCourseId(courseId);
                                recoder.setContentId(entity.getId());
                                recoder.setOutlineId(entity.getParentId());
                                recoder.setCurrentTime(currentTime);
                                recoder.setTitle(entity.getTitle());
                                recoder.setUserId(userId);
                            } else {
                                PlayRecoder playRecoder = realm.createObject(PlayRecoder.class);
                                playRecoder.setId(PlayRecoder.getId(courseId, userId));
                                playRecoder.setCourseId(courseId);
                                playRecoder.setContentId(entity.getId());
                                playRecoder.setOutlineId(entity.getParentId());
                                playRecoder.setCurrentTime(currentTime);
                                playRecoder.setTitle(entity.getTitle());
                                playRecoder.setUserId(userId);
                            }
                            break;
                        }
                    }
                }
            });
        }

    }

    /**
     * Hands the whole chapter list and the starting index to the service's static fields, then
     * sends a restart message for that position.
     */
    private void playAudio(int position) {
        Log.i(TAG, "playAudio: position=" + position);
        AudioPlayService.playList = mEntities;
        AudioPlayService.currentPosition = position;
        Log.i(TAG, "playing: currentPosition = " + currentPosition);
        AudioPlayService.sendMsg(this, "action.audio.restart", position);
    }

    /**
     * Receives the course's chapter list and picks the chapter to start with. It is the chapter
     * named by the intent if both ids match, otherwise the first playable one; if neither exists,
     * nothing is played.
     */
    @Override
    public void courseChapters(ArrayList<CourseListEntity> entities) {
        // Stored before calling super, so later audio calls find the list set.
        mEntities = entities;
        super.courseChapters(entities);
        String contentId;
        String parentId;
        CourseListEntity firstCourse = null;
        if (currentContenId != null && currentParentId != null) {
            for (CourseListEntity entity : entities) {
                if (entity.getId().equals(currentContenId) && entity.getParentId().equals(currentParentId)) {
                    firstCourse = entity;
                    break;
                }
            }
        } else {
            for (CourseListEntity entity : entities) {
                if (entity.isPlayable()) {
                    firstCourse = entity;
                    break;
                }
            }
        }
        // 播放
        if (firstCourse != null) {
            contentId = firstCourse.getId();
            parentId = firstCourse.getParentId();
            this.contentId = contentId;
            this.parentId = parentId;
            // A chapter of type 2 goes straight to the audio panel without asking the server.
            if (firstCourse.getType() == 2) {
                mAudioMainRl.setVisibility(View.VISIBLE);
                gxPlayer.setVisibility(View.GONE);
                courseChapterAudio();
            } else if (isCurrentCourse() && AudioPlayService.isPlaying) {
                mAudioMainRl.setVisibility(View.VISIBLE);
                gxPlayer.setVisibility(View.GONE);
                EventBus.getDefault().post(new PreNextEvent(AudioPlayService.currentPosition, courseId));
                courseChapterAudio();
            } else {
                // Copied into an effectively final local so that the anonymous subscriber can read
                // it.
                CourseListEntity finalFirstCourse = firstCourse;
                RetrofitClient.createApi(WeiKeService.class)
                        .getWK(contentId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<WKEntity>() {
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
                                    // 音频
                                    case "audio":
                                        mAudioMainRl.setVisibility(View.VISIBLE);
                                        gxPlayer.setVisibility(View.GONE);
                                        courseChapterAudio();
                                        break;
                                    // 视频
                                    case "video":
                                        mAudioMainRl.setVisibility(View.GONE);
                                        gxPlayer.setVisibility(View.VISIBLE);
                                        // Only logged-in users get the chapter's breakpoint (0
                                        // when it is null), stored in the player library's
                                        // preferences before playback. Others get the list with
                                        // nothing started.
                                        boolean isLogin = (boolean) SPUtil.get(CoursePlayActivity.this, "isLogin", false);
                                        if (isLogin) {
                                            Integer breakpoint = finalFirstCourse.getBreakpoint() != null ? finalFirstCourse.getBreakpoint() : 0;
                                            fm.jiecao.jcvideoplayer_lib.SPUtil.put(CoursePlayActivity.this, "cache_breakpoint", breakpoint);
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
     * Runs only for logged-in users. Without an outline id in the intent, and with the user
     * joined, it looks for a saved audio record and offers to continue from it; otherwise it finds
     * the chapter named by the intent and starts playing it.
     */
    private void courseChapterAudio() {
        Realm realm = Realm.getDefaultInstance();
        if (Utils.isLogin(this)) {
            String parentId = getIntent().getStringExtra("outlineId");
            if (TextUtils.isEmpty(parentId) && isJoined) {
                for (int i = 0; i < mEntities.size(); i++) {
                    CourseListEntity entity = mEntities.get(i);
                    String id = entity.getCourseId();
                    // The record id is the course id and user id joined as strings, e.g. course
                    // "12" and user "u7" give "12u7".
                    CoursePlayRecord record = realm.where(CoursePlayRecord.class).equalTo("id", id + userId).equalTo("userId", Utils.getUserId(this)).findFirst();
                    if (record != null) {
                        Log.i(TAG, "courseChapterAudio: record=" + record.toString());
                        // Since isJoined is true in this branch, the continue bar is shown unless
                        // the service is on this course and is playing.
                        if (!isCurrentCourse() && isJoined) {
                            mRlAudioLastPlay.setVisibility(View.VISIBLE);
                        } else if (isJoined && !AudioPlayService.isPlaying) {
                            mRlAudioLastPlay.setVisibility(View.VISIBLE);
                        } else {
                            mRlAudioLastPlay.setVisibility(View.GONE);
                        }
                        mTvAudioLastContent.setText(record.getTitle() + "|" + record.getProgress());
                        // There is no break here, so if several chapters match the record's id,
                        // the last one sets currentPosition.
                        for (int j = 0; j < mEntities.size(); j++) {
                            CourseListEntity en = mEntities.get(j);
                            if (TextUtils.equals(en.getId(), record.getWkId())) {
                                currentPosition = j;
                            }
                        }
                        Log.i(TAG, "courseChapterAudio: currentPosition = " + currentPosition);
                        Log.i(TAG, "playing: currentPosition = " + currentPosition);
                        // Stops at the first chapter whose course has a record.
                        break;
                    }
                }
            } else {
                for (int i = 0; i < mEntities.size(); i++) {
                    CourseListEntity entity = mEntities.get(i);
                    // All three ids must match; currentContenId comes from the intent and may be
                    // null, which TextUtils.equals treats as equal only to null.
                    if (TextUtils.equals(entity.getCourseId(), courseId) &&
                            TextUtils.equals(entity.getParentId(), parentId) &&
                            TextUtils.equals(entity.getId(), currentContenId)) {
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
     * Any click on the video pauses background audio so that the two do not play at once.
     */
    @Subscribe
    public void onMovieClickEvent(MovieClickEvent event) {
        if (AudioPlayService.isPlaying) {
            sendBroadcast(new Intent("action.audio.pause"));
        }
    }

    @OnClick({R.id.iv_audio_pre, R.id.iv_audio_play, R.id.iv_audio_play_small, R.id.iv_audio_next, R.id.tv_audio_continue_watch})
    public void onViewClicked(final View view) {
        // Not logged in: send the user to login. Logged in but not joined: only a toast. Both stop
        // the action.
        if (!Utils.isLogin(this)) {
            LoginActivity.reStart(this);
        } else if (!isJoined) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_join_learning));
        } else {
            // Play and pause run their own network checks in clickPlayAudio.
            if (view.getId() == R.id.iv_audio_play || view.getId() == R.id.iv_audio_play_small) {
                clickPlayAudio();
            } else {
                // With mobile playback disabled and a mobile connection, the dialog offers
                // settings and the click itself is dropped. With mobile playback allowed, the user
                // must confirm first; on other networks the action runs at once.
                if (!isMobilePlayable && Utils.isMobileConnected(this)) {
                    AlertDialogFragment.showToSetting(getSupportFragmentManager(),
                            new AlertDialogFragment.OnPositiveClickListener() {
                                @Override
                                public void onClick() {
                                    SettingActivity.startIntent(CoursePlayActivity.this);
                                }
                            }, null, "当前为非WiFi环境，是否使用流量播放");
                } else if (Utils.isMobileConnected(this)) {
                    AlertDialogFragment.show(getSupportFragmentManager(),
                            new AlertDialogFragment.OnPositiveClickListener() {
                                @Override
                                public void onClick() {
                                    audioViewClick(view);
                                }
                            }, null, "当前为移动网络，是否继续？");
                } else {
                    audioViewClick(view);
                }
            }
        }
    }

    /**
     * Runs one of the audio panel's next, previous or continue actions after the login, join and
     * network checks in onViewClicked.
     */
    private void audioViewClick(View view) {
        switch (view.getId()) {
            // 下一曲
            case R.id.iv_audio_next:
                if (isCurrentCourse()) {
                    sendBroadcast(new Intent("action.audio.next"));
                } else {
                    // When the service is on another course, its playlist is replaced with this
                    // course's chapters before "next" is sent.
                    AudioPlayService.playList = mEntities;
                    sendBroadcast(new Intent("action.audio.next"));
                }
                break;
            // 上一曲
            case R.id.iv_audio_pre:
                // "Previous" does nothing unless the service is already on this course.
                if (isCurrentCourse()) {
                    Intent preIntent = new Intent("action.audio.pre");
                    sendBroadcast(preIntent);
                }
                break;
            case R.id.tv_audio_continue_watch:
                // Continues from the chapter found in the saved record by courseChapterAudio, then
                // hides the continue bar.
                AudioPlayService.playList = mEntities;
                AudioPlayService.currentPosition = currentPosition;
                Log.i(TAG, "audioViewClick: currentPosition = " + currentPosition);
                sendBroadcast(new Intent("action.audio.restart"));
                mRlAudioLastPlay.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Toggles audio. If the service is playing this course, it pauses; if it is playing another
     * course, it restarts here at currentPosition. If it is idle, it applies the network checks
     * and then either resumes this course or restarts at currentPosition.
     */
    private void clickPlayAudio() {
        // The playlist is replaced before any branch, including the pause branch.
        AudioPlayService.playList = mEntities;
        if (AudioPlayService.isPlaying) {
            if (isCurrentCourse()) {
                sendBroadcast(new Intent("action.audio.pause"));
            } else {
                AudioPlayService.currentPosition = currentPosition;
                Log.i(TAG, "clickPlayAudio: currentPosition = " + currentPosition);
                sendBroadcast(new Intent("action.audio.restart"));
            }
        } else {
            if (!isMobilePlayable && Utils.isMobileConnected(this)) {
                AlertDialogFragment.showToSetting(getSupportFragmentManager(),
                        new AlertDialogFragment.OnPositiveClickListener() {
                            @Override
                            public void onClick() {
                                SettingActivity.startIntent(CoursePlayActivity.this);
                            }
                        }, null, "当前为非WiFi环境，是否使用流量播放");
            } else if (Utils.isMobileConnected(this)) {
                AlertDialogFragment.show(getSupportFragmentManager(),
                        new AlertDialogFragment.OnPositiveClickListener() {
                            @Override
                            public void onClick() {
                                // This decision runs when the dialog is confirmed, so it uses the
                                // service state at that moment.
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
        // The continue bar is hidden even when a dialog was shown and not yet answered.
        mRlAudioLastPlay.setVisibility(View.GONE);
    }

    private boolean isCurrentCourse() {
        // True only when the service has a current chapter whose course id equals this page's.
        return AudioPlayService.mCurrentEntity != null ? TextUtils.equals(AudioPlayService.mCurrentEntity.getCourseId(), courseId) : false;
    }

    private CourseListAdapter.onGistClickListener mGistClickListener = new CourseListAdapter.onGistClickListener() {
        @Override
        public void onClick(View view, CourseListEntity entity) {
            // Links are offered only to joined users. An original gist opens the text page and
            // gist type 2 opens the points page; any other entity does nothing.
            if (!isJoined) {
                ToastUtil.getInstance().showToast(R.string.join_learn_first);
            } else {
                if (CourseListAdapter.isOriginal(entity)) {
                    Intent intent = new Intent();
                    intent.setClassName(CoursePlayActivity.this, "cn.edu.pellazo.gx.chineseculture.activity.CourseTextActivity");
                    intent.putExtra("gist", entity.getGist());
                    intent.putExtra("title", entity.getParentTitle());
                    startActivity(intent);
                } else if (entity.getGistType() != null && entity.getGistType() == 2) {
                    Intent intent = new Intent();
                    intent.setClassName(CoursePlayActivity.this, "cn.edu.pellazo.gx.chineseculture.activity.CoursePointsActivity");
                    intent.putExtra("gist", entity.getGist());
                    intent.putExtra("title", entity.getParentTitle());
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public void toSetting() {
        // The player's settings request opens the same settings screen as the mobile-data dialog.
        SettingActivity.startIntent(this);
    }

    /**
     * Keeps the player and the networkenable flag in line with connectivity.
     */
    private class NetWorkStateReceiver extends BroadcastReceiver {//接受网络状态改变的广播
        @Override
        public void onReceive(Context context, Intent intent) {


            // Nothing happens until init has found the player.
            if (gxPlayer != null) {


                System.out.println("网络状态发生变化");

                ConnectivityManager connMgr = (ConnectivityManager)
                        context.getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo dataNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // If the device gives no info for either network type, the flags stay unchanged.
                if (wifiNetworkInfo == null || dataNetworkInfo == null)
                    return;
                // The three connected cases do the same thing. Playback restarts only if the
                // library flag shows that it was stopped by an earlier disconnect, and then both
                // flags become true.
                if (wifiNetworkInfo.isConnected() && dataNetworkInfo.isConnected()) {

                    Log.d("NetWorkStateReceiver", "WIFI已连接,移动数据已连接");
                    if (!JCVideoPlayer.netEnable) {
                        gxPlayer.startVideo();
                    }
                    JCVideoPlayer.netEnable = true;
                    networkenable = true;

                } else if (wifiNetworkInfo.isConnected() && !dataNetworkInfo.isConnected()) {
                    Log.d("NetWorkStateReceiver", "WIFI已连接,移动数据已断开");
                    if (!JCVideoPlayer.netEnable) {
                        gxPlayer.startVideo();
                    }
                    JCVideoPlayer.netEnable = true;
                    networkenable = true;
                } else if (!wifiNetworkInfo.isConnected() && dataNetworkInfo.isConnected()) {
                    Log.d("NetWorkStateReceiver", "WIFI已断开,移动数据已连接");
                    if (!JCVideoPlayer.netEnable) {
                        gxPlayer.startVideo();
                    }
                    JCVideoPlayer.netEnable = true;
                    networkenable = true;
                } else {
                    // With both networks down, the UI pauses, the media player is paused if it is
                    // playing, and both flags become false. The next connection then restarts the
                    // video.
                    Log.d("NetWorkStateReceiver", "WIFI已断开,移动数据已断开");
                    Toast.makeText(CoursePlayActivity.this, "对不起，网络已断开链接！", Toast.LENGTH_LONG).show();
                    gxPlayer.onEvent(JCVideoPlayer.ON_CLICK_PAUSE);
                    if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                        JCMediaManager.instance().mediaPlayer.pause();
                    }
                    JCVideoPlayer.netEnable = false;
                    networkenable = false;

                    gxPlayer.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE);

                }
            }

        }
    }


    /**
     * Applies broadcasts from AudioPlayService to the audio controls.
     */
    public class PlayReceiver extends BroadcastReceiver {
        /**
         * Extra keys for the intents this receiver reads. sendMsg sets the course id under
         * EXTRA_COURSE_ID.
         */
        public static final String EXTRA_DURATION = "duration";
        public static final String EXTRA_PROGRESS = "progress";
        public static final String EXTRA_PROGRESS_STR = "progress_str";
        public static final String EXTRA_COMPLETE = "complete";

        public static final String EXTRA_COURSE_ID = "course_id";

        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra(EXTRA_COURSE_ID);
            // Broadcasts for other courses, or without a course id, are ignored, so one course's
            // audio state never changes another course's page.
            if (TextUtils.equals(courseId, id)) {
                String action = intent.getAction();
                switch (action) {
                    case "action.audio.progress":
                        int progress = intent.getIntExtra(EXTRA_PROGRESS, 0);
                        // While the user is dragging, only the text is updated, so the thumb does
                        // not jump under the finger.
                        if (!isSeek) {
                            mAudioSbProgress.setProgress(progress);
                        }
                        String progressStr = intent.getStringExtra(EXTRA_PROGRESS_STR);
                        mAudioTvProgress.setText(progressStr);
                        break;
                    case "action.audio.ui_pause":
                        pauseUI();
                        break;
                    case "action.audio.status.pause":
                        LogUtils.e(TAG, "CMD_CHANGE_STATUS_PAUSE ");
                        mAudioIvPlay.setImageResource(R.drawable.ic_play);
                        mAudioIvPlaySmall.setImageResource(R.drawable.icon_play_small);
                        break;
                    // Stop is shown the same way as pause: only the icons change, and the progress
                    // is kept.
                    case "action.audio.status.stop":
                        LogUtils.e(TAG, "CMD_CHANGE_STATUS_PAUSE ");
                        mAudioIvPlay.setImageResource(R.drawable.ic_play);
                        mAudioIvPlaySmall.setImageResource(R.drawable.icon_play_small);
                        break;
                    case "action.audio.status.play":
                        Log.i(TAG, "CMD_CHANGE_STATUS_PLAY ");
                        mAudioIvPlay.setImageResource(R.drawable.ic_pause);
                        mAudioIvPlaySmall.setImageResource(R.drawable.icon_pause_small);
                        // Tells the chapter list which chapter the service is on, and hides the
                        // continue bar because playback has resumed.
                        EventBus.getDefault().post(new PreNextEvent(AudioPlayService.currentPosition, courseId));
                        mRlAudioLastPlay.setVisibility(View.GONE);
                        break;
                    case "action.audio.complete":
                        Log.i(TAG, "onReceive: CMD_COMPLETE-------");
                        // Completion resets the bar, the text and the icons.
                        pauseUI();
                        mAudioSbProgress.setProgress(0);
                        break;
                }
            }
        }
    }

    /**
     * Puts the audio controls back at the start: an empty bar, the zero time text and play icons.
     */
    private void pauseUI() {
        mAudioSbProgress.setProgress(0);
        mAudioTvProgress.setText("00:00 | 00:00");
        mAudioIvPlay.setImageResource(R.drawable.ic_play);
        mAudioIvPlaySmall.setImageResource(R.drawable.icon_play_small);
    }

    /**
     * The pause icons appear only when the service is playing this course. If it is playing
     * another course, the icons are left as they are; if it is idle, the play icons are shown.
     */
    private void switchPlayIcon() {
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
}

/*
 * A deprecated, bindable service that plays a course's audio items with one MediaPlayer, driven
 * entirely by broadcast commands. PlayStatusReceiver, registered in onCreate, dispatches each
 * command. Navigation moves the static currentPosition through the static playList, loadCurrentWk
 * fetches the item's resource, and preparePlay loads it with authorization headers; start() runs
 * once the player is prepared. A 10 ms timer posts MSG_PROGRESS to mHandler, which broadcasts
 * progress for the UI. A 4 s interval saves progress to Realm and uploads it. Commands take effect
 * only while playList is non-null, so callers must fill the static list before sending any.
 */
package cn.edu.pellazo.lcell.chineseculture.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayAudioActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MainActivity2;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.lcell.chineseculture.config.Config;
import cn.edu.pellazo.lcell.chineseculture.entity.Learning;
import cn.edu.pellazo.lcell.chineseculture.entity.WKEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CoursePlayRecord;
import cn.edu.pellazo.lcell.chineseculture.entity.db.WKPlayProgress;
import cn.edu.pellazo.lcell.chineseculture.entity.event.PreNextEvent;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.network.api.WeiKeService;
import cn.edu.pellazo.lcell.chineseculture.utils.DateUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import com.google.gson.Gson;

import fm.jiecao.jcvideoplayer_lib.Constants;
import fm.jiecao.jcvideoplayer_lib.CourseListEntity;
import fm.jiecao.jcvideoplayer_lib.SPUtil;
import fm.jiecao.jcvideoplayer_lib.network.AccessTokenEntity;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 音频播放
 */
@Deprecated
public class AudioPlayService extends Service {

    /**
     * Handler message codes. The timer posts MSG_PROGRESS; the completion listener and the exit
     * and logout commands post MSG_COMPLETE.
     */
    public static final int MSG_PROGRESS = 0;
    public static final int MSG_COMPLETE = 1;

    /**
     * Outgoing actions that carry progress ticks and completion reports to the screens.
     */
    public static final String CMD_PROGRESS = "action.audio.progress";
    public static final String CMD_COMPLETE = "action.audio.complete";

    /**
     * Incoming commands, registered in onCreate and dispatched by PlayStatusReceiver. The
     * notification buttons send CMD_PRE, CMD_NEXT and CMD_CLOSE, plus CMD_START or CMD_PAUSE
     * depending on the current state.
     */
    public static final String CMD_NEXT = "action.audio.next";
    public static final String CMD_START = "action.audio.start";
    public static final String CMD_PRE = "action.audio.pre";
    public static final String CMD_PAUSE = "action.audio.pause";
    public static final String CMD_SEEKTO = "action.audio.seekto";
    public static final String CMD_CLOSE = "action.audio.close";
    public static final String CMD_STOP = "action.audio.stop";
    public static final String CMD_PAUSE_HIDE_NOTI = "action.audio.pause.hide";
    public static final String CMD_RESTART = "action.audio.restart";
    public static final String EXTRA_CHAPTER = "chapter";
    public static final String EXTRA_PATH = "audio_path";
    /**
     * The extra is a percentage from 0 to 100, which seekTo converts into milliseconds of the
     * current track.
     */
    public static final String EXTRA_SEEK_TO = "audio_seek_to_progress";
    /**
     * Passed to CoursePlayAudioActivity.sendMsg so the player screen can show play, pause or stop
     * for a course id.
     */
    public static final String CMD_CHANGE_STATUS = "action.audio.change.status";
    public static final String CMD_CHANGE_STATUS_PAUSE = "action.audio.status.pause";
    public static final String CMD_CHANGE_STATUS_PLAY = "action.audio.status.play";
    public static final String CMD_CHANGE_STATUS_STOP = "action.audio.status.stop";
    public static final String CMD_SHOW_NOTIFICATION = "action.audio.show.notification";
    /**
     * Saves the course record, and only while the player is actually playing.
     */
    public static final String CMD_SAVE_PLAY_PROGRESS = "action.audio.save.play.progress";
    public static final String CMD_UI_EXIT = "action.audio.exit";
    public static final String CMD_UI_LOGOUT = "action.audio.logout";
    public static final String CMD_UI_PAUSE = "action.audio.ui_pause";
    /**
     * Key under which sendMsg puts a play list index.
     */
    public static final String EXTRA_POSITION = "audio_position";
    /**
     * The item now playing. It is static so screens can read it. start(), next() and the play list
     * scans reassign it, and onDestroy clears it.
     */
    public static CourseListEntity mCurrentEntity;
    /**
     * Shared with callers. While it is null, PlayStatusReceiver returns before handling any
     * command; exitApp and onDestroy set it back to null.
     */
    public static ArrayList<CourseListEntity> playList;
    /**
     * In MODE_LOOP_ONE the completion listener restarts the same item, in MODE_ONE it stops, and
     * any other value advances with next(). MODE_ONE is the default.
     */
    public static final int MODE_LOOP_ONE = 1;
    public static final int MODE_ONE = 2;
    private static int modeLoop = MODE_ONE;
    private static final String TAG = AudioPlayService.class.getSimpleName();
    /**
     * An index into playList, not a playback time.
     */
    public static int currentPosition = 0;
    public static boolean isPlaying = false;

    private NotificationManager mNotificationManager;

    private RemoteViews mRemoteViews;
    private Notification mNotification;
    private String mUserId;

    private PlayStatusReceiver mReceiver = new PlayStatusReceiver();
    private MediaPlayer mPlayer;
    /**
     * isPrepared is cleared before loading or switching items and on player errors, and start()
     * sets it. It gates seeking, progress broadcasts and uploads.
     */
    private boolean isPrepared = false;
    /**
     * Set by MSG_COMPLETE and reset by preparePlay. While true, saveProgress stores 0 and the
     * upload loop sends nothing.
     */
    private boolean isComplete = false;
    private boolean isReleased = false;

    /**
     * One id serves startForeground, notify and cancel, so all three act on the same notification.
     */
    private int mNotifId = 10086;
    private Timer timer;
    /**
     * Kept in a field so the error listener can attach it to the replacement player it creates.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener;
    /**
     * A Handler built with no Looper binds to the constructing thread's looper, which is the main
     * thread for a service. Timer ticks and completion events therefore run here, not on the timer
     * thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Marks the item finished and broadcasts CMD_COMPLETE with its course id. Because
                // isComplete is now true, the save that follows stores progress 0.
                case MSG_COMPLETE:
                    Log.i(TAG, "handleMessage: MSG_COMPLETE");
                    isComplete = true;
                    isPlaying = false;

                    Intent intent = new Intent(CMD_COMPLETE);
                    intent.putExtra("complete", true);
                    intent.putExtra("course_id", mCurrentEntity.getCourseId());
                    sendBroadcast(intent);

                    //保存播放状态,连续播放时
                    saveProgress(mCurrentEntity);
                    break;
                case MSG_PROGRESS:
                    // Broadcasts only during playback, so the 10 ms ticks are dropped while paused
                    // or loading. For example, 30000 ms played of 120000 ms gives progress 25.
                    if (isPrepared && isPlaying) {
                        int progress = progress();
                        Intent intent1 = new Intent(CMD_PROGRESS);
                        intent1.putExtra("progress", progress);
                        intent1.putExtra("progress_str", currentDurationStr() + " | " + durationStr());
                        intent1.putExtra("duration", duration());
                        intent1.putExtra("course_id", mCurrentEntity.getCourseId());
                        sendBroadcast(intent1);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // CONNECTIVITY_ACTION is included so that losing every network pauses playback through
        // netConnectAction.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CMD_NEXT);
        intentFilter.addAction(CMD_START);
        intentFilter.addAction(CMD_PRE);
        intentFilter.addAction(CMD_PAUSE);
        intentFilter.addAction(CMD_SEEKTO);
        intentFilter.addAction(CMD_CLOSE);
        intentFilter.addAction(CMD_RESTART);
        intentFilter.addAction(CMD_SHOW_NOTIFICATION);
        intentFilter.addAction(CMD_PAUSE_HIDE_NOTI);
        intentFilter.addAction("exit.action");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(CMD_SAVE_PLAY_PROGRESS);
        intentFilter.addAction(CMD_UI_EXIT);
        intentFilter.addAction(CMD_UI_LOGOUT);
        registerReceiver(mReceiver, intentFilter);

        // The player is created once here; preparePlay resets it for each new item rather than
        // creating another.
        mPlayer = new MediaPlayer();

        mUserId = Utils.getUserId();

        Log.i(TAG, "onCreate: ");
        initSeek();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // In loop-one mode no MSG_COMPLETE is sent, so isComplete stays false and the item can
        // replay. The handler message runs only after this callback returns, so the save below
        // happens before isComplete is set.
        mPlayer.setOnCompletionListener(mCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (modeLoop != MODE_LOOP_ONE) {
                    mHandler.sendEmptyMessage(MSG_COMPLETE);
                }

                //播放完后才记录
                saveProgress(mCurrentEntity);

                // Restarting from the completed state replays the same source without preparing it
                // again.
                if (modeLoop == MODE_LOOP_ONE) {
                    mPlayer.start();
                } else if (modeLoop == MODE_ONE) {
                    stop();
                } else {
                    next();
                }
            }
        });

        // Starts the 4 s save-and-upload loop immediately. Its ticks do nothing until an item is
        // playing.
        uploadProgress();
    }


    private void initSeek() {
        //UI进度条的定时器
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = AudioPlayService.MSG_PROGRESS;
                mHandler.sendMessage(msg);

            }
        };
        // First tick after 100 ms, then every 10 ms. TimerTask runs on the Timer's own thread, so
        // it only posts a message and lets mHandler do the work on the main thread.
        timer.schedule(timerTask, 100L, 10L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service after killing it. Start intents carry no work
        // here, because commands arrive only as broadcasts.
        return Service.START_NOT_STICKY;
    }

    private Notification buildNotification() {
        Intent pre_intent = new Intent(CMD_PRE);
        // All four button PendingIntents use request code 0 but different actions, so they remain
        // distinct. FLAG_UPDATE_CURRENT refreshes an existing one instead of creating a new one.
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(this, 0, pre_intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        int btn_status_id;
        Intent status_intent = new Intent();
        // The middle button sends pause while playing and start otherwise. changeNotification
        // rebinds it whenever the state changes.
        if (isPlaying) {
            status_intent.setAction(CMD_PAUSE);
            btn_status_id = R.drawable.ic_play_circle_filled_white_black_36dp;
        } else {
            status_intent.setAction(CMD_START);
            btn_status_id = R.drawable.ic_pause_circle_filled_black_36dp;
        }
        Bitmap bitmap_pause = BitmapFactory.decodeResource(getResources(), btn_status_id);
        PendingIntent changeStatusPendingIntent = PendingIntent.getBroadcast(this, 0, status_intent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        Intent next_intent = new Intent(CMD_NEXT);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 0, next_intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent stop_intent = new Intent(CMD_CLOSE);
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, 0, stop_intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_audio_play);

        mRemoteViews.setImageViewBitmap(R.id.iv_pause, bitmap_pause);

        mRemoteViews.setOnClickPendingIntent(R.id.iv_close, stopPendingIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.iv_pre, prevPendingIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.iv_pause, changeStatusPendingIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.iv_next, nextPendingIntent);

        mRemoteViews.setTextViewText(R.id.tv_title, mCurrentEntity != null ? mCurrentEntity.getTitle() : "");

        // Empty strings stand in when no item is current, so the notification can be built before
        // anything has played.
        String cid = mCurrentEntity != null ? mCurrentEntity.getCourseId() : "";
        String sid = mCurrentEntity != null ? mCurrentEntity.getParentId() : "";
        String wid = mCurrentEntity != null ? mCurrentEntity.getId() : "";

        // The synthetic back stack makes Back from the course player return to MainActivity2
        // instead of leaving the app.
        Intent intent = CoursePlayActivity.newIntent(this, cid, 0, true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity2.class);
        stackBuilder.addNextIntent(new Intent(this, MainActivity2.class));
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.ll_notification, pendingIntent);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContent(mRemoteViews);
        mBuilder.setAutoCancel(false);
        Notification notification = mBuilder.build();
        // The icon and custom view are set on the built Notification directly, alongside
        // setContent on the builder.
        notification.icon = R.drawable.ic_label_start;
        notification.contentView = mRemoteViews;
        return notification;

    }

    private void changeNotification() {
        // mRemoteViews and mNotification are both set only through showNotification. Until it has
        // run, this does nothing, so state changes do not post a notification on their own.
        if (mRemoteViews != null) {
            Log.i(TAG, "changeNotification: ");
            int btn_status_id;
            Intent status_intent = new Intent();
            if (isPlaying) {
                status_intent.setAction(CMD_PAUSE);
                btn_status_id = R.drawable.ic_pause_circle_filled_black_36dp;
            } else {
                status_intent.setAction(CMD_START);
                btn_status_id = R.drawable.ic_play_circle_filled_white_black_36dp;
            }
            Bitmap bitmap_pause = BitmapFactory.decodeResource(getResources(), btn_status_id);
            PendingIntent statuspausePendingIntent = PendingIntent.getBroadcast(this, 0, status_intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.iv_pause, statuspausePendingIntent);
            mRemoteViews.setImageViewBitmap(R.id.iv_pause, bitmap_pause);

            mRemoteViews.setTextViewText(R.id.tv_title, mCurrentEntity != null ? mCurrentEntity.getTitle() : "");

            String cid = mCurrentEntity != null ? mCurrentEntity.getCourseId() : "";
            String sid = mCurrentEntity != null ? mCurrentEntity.getParentId() : "";
            String wid = mCurrentEntity != null ? mCurrentEntity.getId() : "";

            Intent intent = CoursePlayActivity.newIntent(this, cid, 0, true);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(MainActivity2.class);
            stackBuilder.addNextIntent(new Intent(this, MainActivity2.class));
            stackBuilder.addNextIntent(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.ll_notification, pendingIntent);

            mNotification.contentView = mRemoteViews;

            // Re-posting under the same id replaces the visible notification in place.
            mNotificationManager.notify(mNotifId, mNotification);
        }
    }

    private void showNotification() {
        mNotification = buildNotification();
        // Puts the service in the foreground with this notification. CMD_CLOSE,
        // CMD_PAUSE_HIDE_NOTI, logout and exit undo it with stopForeground.
        startForeground(mNotifId, mNotification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder whose only role is to hand back this service instance.
        return new MyBinder();
    }

    /**
     * Re-reads the user id on every call, so Realm keys built from it follow a change of account.
     */
    public String getUserId_2(){
        mUserId = Utils.getUserId();
        return mUserId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        // The receiver is unregistered first, so no command can reach the player after it is
        // released below.
        unregisterReceiver(mReceiver);
        //取消在线进度上传
        uploadSub.unsubscribe();
        if (timer != null) {
            timer.cancel();
        }
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
            mPlayer = null;
        }

        // Clears the shared static state, so a later instance starts with no current item and no
        // play list.
        mCurrentEntity = null;
        currentPosition = 0;
        playList = null;
    }

    public class PlayStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: PlayStatusReceiver " + action);

            // Without a play list even close and connectivity events are ignored, because every
            // branch below may index playList or mCurrentEntity.
            if (playList == null) return;
            switch (action) {
                case CMD_START:
                    Log.i(TAG, "onReceive: CMD_START");
                    startOrPlay();
                    break;
                case CMD_PAUSE:
                    Log.i(TAG, "onReceive: CMD_PAUSE");
                    pause();
                    break;
                case CMD_NEXT:
                    Log.i(TAG, "onReceive: CMD_NEXT");
                    // Cleared before switching, so a start command arriving while the next item
                    // loads reloads it instead of resuming the old source.
                    isPrepared = false;
                    next();
                    break;
                case CMD_PRE:
                    prev();
                    break;
                case CMD_SEEKTO:
                    if (isPrepared) {
                        // When the extra is missing, the current percentage is used, so the seek
                        // lands roughly where playback already is.
                        int seekTo = intent.getIntExtra(AudioPlayService.EXTRA_SEEK_TO, progress());
                        Log.i(TAG, "onReceive: seekto " + seekTo);
                        seekTo(seekTo);
                    }
                    break;
                case CMD_CLOSE:
                    Log.i(TAG, "onReceive: CMD_CLOSE");
                    // Closing removes the notification and stops playback but keeps playList, so a
                    // later start can reload the same item.
                    mNotificationManager.cancel(mNotifId);
                    stop();
                    stopForeground(true);
                    break;
                case "exit.action":
                    Log.i(TAG, "onReceive: EXIT_APP_ACTION");
                    exitApp();
                    break;
                case CMD_RESTART:
                    Log.i(TAG, "onReceive: CMD_RESTART");
                    reStart();
                    break;
                case CMD_SHOW_NOTIFICATION:
                    Log.i(TAG, "onReceive: CMD_SHOW_NOTIFICATION");
                    showNotification();
                    break;
                case CMD_PAUSE_HIDE_NOTI:
                    pause();
                    mNotificationManager.cancel(mNotifId);
                    stopForeground(true);
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    netConnectAction(context);
                    break;
                case CMD_SAVE_PLAY_PROGRESS:
                    // Saves only while sound is playing; a paused player has already saved in
                    // pause().
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            saveCourseProgress();
                        }
                    }
                    break;
                case CMD_UI_EXIT:
                    Log.i(TAG, "onReceive: CMD_UI_EXIT");
                    if (isPlaying) {
                        isPlaying = false;
                    }
                    // Listeners get a completion broadcast through the handler, then exitApp
                    // saves, clears the list and stops the service.
                    mHandler.sendEmptyMessage(MSG_COMPLETE);
                    exitApp();
                    break;
                case CMD_UI_LOGOUT:
                    Log.i(TAG, "onReceive: CMD_UI_EXIT");

                    // Logging out stops playback and leaves the foreground but keeps the service
                    // alive. isReleased records that it was released this way.
                    mNotificationManager.cancel(mNotifId);
                    if (isPlaying) {
                        isPlaying = false;
                    }
                    mHandler.sendEmptyMessage(MSG_COMPLETE);
                    stop();
                    isReleased = true;

                    stopForeground(true);
                    break;
            }

        }

    }


    /**
     * Helper for screens: broadcasts a command carrying a play list index under EXTRA_POSITION.
     */
    public static void sendMsg(Context context, String action, int position) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_POSITION, position);
        context.sendBroadcast(intent);
    }


    /**
     * Counts as connected if either Wi-Fi or mobile reports CONNECTED. For example, with Wi-Fi
     * disconnected and no mobile info, playback pauses and a toast is shown.
     */
    private void netConnectAction(Context context) {
        boolean isAction = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo.State wifistate = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (NetworkInfo.State.CONNECTED == wifistate) {
            isAction = true;
        }
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null && NetworkInfo.State.CONNECTED == mobileInfo.getState()) {
            isAction = true;
        }
        if (!isAction) {
            pause();
            ToastUtil.getInstance().showToast("网络连接断开");
        }
    }

    /**
     * Shows the notification first, then finds the first playable entry from currentPosition up to
     * and including the last one. For example, with three items, item 0 unplayable and item 1
     * playable, currentPosition becomes 1 and item 1 is loaded. If none is playable, nothing loads
     * and the index rests on the last item.
     */
    private void reStart() {
        showNotification();
        String nextId = null;
        CourseListEntity entity = playList.get(currentPosition);
        if (!entity.isPlayable()) {

            for (int i = currentPosition; i < playList.size(); i++) {
                currentPosition = i;
                CourseListEntity entity1 = playList.get(currentPosition);
                if (entity1.isPlayable()) {
                    nextId = playList.get(currentPosition).getId();
                    break;
                }
            }

        } else {
            nextId = playList.get(currentPosition).getId();
        }

        if (nextId != null) {
            loadCurrentWk(nextId);
        }
    }

    /**
     * The scan here stops before the last entry. For example, with three items and currentPosition
     * 1 unplayable, only index 1 is checked, so nextId stays null.
     */
    private void startOrPlay() {
        String nextId = null;
        CourseListEntity entity = playList.get(currentPosition);
        if (!entity.isPlayable()) {
            for (int i = currentPosition; i < playList.size() - 1; i++) {
                currentPosition = i;
                CourseListEntity entity1 = playList.get(currentPosition);
                if (entity1.isPlayable()) {
                    nextId = playList.get(currentPosition).getId();
                    break;
                }
            }
        } else {
            nextId = playList.get(currentPosition).getId();
        }


        // A prepared player just resumes. start() then rereads mCurrentEntity from
        // currentPosition, which the scan above may have moved.
        if (isPrepared) {
            //音频已经准备好（设置的资源url已经读取完毕）
            //开始播放
            start();
        } else {
            //音频未准备好,重新加载
            LogUtils.e(TAG, "当前播放的微课 " + entity.toString());
            if (nextId != null) {
                loadCurrentWk(nextId);
            }
        }
    }

    private void seekTo(int seekTo) {
        if (mPlayer != null) {
            // The percentage becomes milliseconds. For example, 25 of a 200000 ms track seeks to
            // 50000.
            float progress = seekTo / 100f;
            float pos = progress * duration();
            mPlayer.seekTo((int) pos);
        }
    }

    private void start() {
        // The playing item is always taken from currentPosition at the moment playback begins.
        mCurrentEntity = playList.get(currentPosition);
        if (mPlayer != null) {
            mPlayer.start();

            //已准备完毕
            isPrepared = true;
            //更新播放状态
            isPlaying = true;
            // loadLocalProgress returns a resume position in milliseconds, and 0 when nothing is
            // saved.
            int progress = loadLocalProgress(mCurrentEntity);
            LogUtils.e(TAG, "start: progress=" + progress);
            CoursePlayAudioActivity.sendMsg(this, mCurrentEntity.getCourseId(), AudioPlayService.CMD_CHANGE_STATUS_PLAY);
            BaseMusicIconActivity.sendMsg(this, "action.start", mCurrentEntity.getCourseId());
            changeNotification();
            if (progress != 100) {
                mPlayer.seekTo(progress);
            }
        }
        changeNotification();
        // Subscribes the save-and-upload loop again through uploadSub each time playback starts.
        uploadProgress();
    }

    private void pause() {
        // Pausing and saving happen only if the player is actually playing. The screen and
        // notification updates below run either way, so a repeated pause still syncs the UI.
        if (mPlayer != null && mPlayer.isPlaying()) {
            //pause
            Log.i(TAG, "pause: ");
            mPlayer.pause();
            isPlaying = false;
            saveCourseProgress();
        }

        if (mCurrentEntity != null) {
            CoursePlayAudioActivity.sendMsg(this, mCurrentEntity.getCourseId(), AudioPlayService.CMD_CHANGE_STATUS_PAUSE);
            BaseMusicIconActivity.sendMsg(this, "action.pause", mCurrentEntity.getCourseId());
        }
        changeNotification();
    }

    private void saveCourseProgress() {
        if (mPlayer != null) {
            // One record per course and user, keyed courseId plus user id, so it holds only the
            // latest item and its elapsed time as text from DateUtil. mCurrentEntity must be set
            // before this runs.
            String currentId = mCurrentEntity.getCourseId() + getUserId_2();
            LogUtils.e(TAG, "save Course Progress currentId" + currentId);
            CoursePlayRecord record = new CoursePlayRecord(currentId,
                    mCurrentEntity.getCourseId(), Utils.getUserId(this),
                    mCurrentEntity.getTitle(), mCurrentEntity.getChapterStr());
            record.setWkId(mCurrentEntity.getId());
            record.setProgress(currentDurationStr());
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(record);
            realm.commitTransaction();
            realm.close();
        }
    }

    private void stop() {
        // MediaPlayer cannot start again after stop() without being prepared; preparePlay resets
        // and re-prepares it when the next item loads.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            isPlaying = false;
            BaseMusicIconActivity.sendMsg(this, "action.stop", mCurrentEntity.getCourseId());
            CoursePlayAudioActivity.sendMsg(this, mCurrentEntity.getCourseId(), AudioPlayService.CMD_CHANGE_STATUS_STOP);
        }
    }

    private void next() {
        Log.i(TAG, "next: ");
        // Scans forward from the entry after currentPosition and loads the first playable one. For
        // example, with four items, currentPosition 1, item 2 unplayable and item 3 playable,
        // currentPosition becomes 3. mCurrentEntity follows every scanned entry, playable or not.
        for (int i = currentPosition; i < playList.size() - 1; i++) {
            currentPosition = i + 1;
            CourseListEntity entity = playList.get(currentPosition);
            mCurrentEntity = entity;
            if (entity.isPlayable()) {
                PreNextEvent event = new PreNextEvent(currentPosition, mCurrentEntity.getCourseId());
                EventBus.getDefault().post(event);
                loadCurrentWk(entity.getId());
                return;
            }
        }
        // Nothing playable remains: the index rests on the last entry, and CMD_UI_PAUSE tells the
        // screens to show a paused state.
        ToastUtil.getInstance().showToast("没有更多了");
        sendBroadcast(new Intent(CMD_UI_PAUSE));
    }


    private void prev() {
        Log.i(TAG, "prev: ");
        // Scans backward from the entry before currentPosition down to index 0. mCurrentEntity is
        // not changed here, so the event carries the previous item's course id until start() runs.
        for (int i = currentPosition; i > 0; i--) {
            currentPosition = i - 1;
            CourseListEntity entity = playList.get(currentPosition);
            if (entity.isPlayable()) {
                PreNextEvent event = new PreNextEvent(currentPosition, mCurrentEntity.getCourseId());
                EventBus.getDefault().post(event);

                loadCurrentWk(entity.getId());
                return;
            }

        }
        ToastUtil.getInstance().showToast("已经是第一首了");
    }

    private void exitApp() {
        //App退出,service停止
        isPlaying = false;
        // The play list is cleared first so that any later command is ignored by
        // PlayStatusReceiver.
        isPrepared = false;
        playList = null;
        saveCourseProgress();
        if (mPlayer != null) {
            // The player is paused and released only if it was playing; otherwise it stays
            // allocated until onDestroy releases it.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mPlayer.release();
                mPlayer = null;
            }
        }

        // stopSelf leads to onDestroy, which unregisters the receiver and clears the remaining
        // static state.
        stopSelf();
        stopForeground(true);
        BaseMusicIconActivity.sendMsg(this, "action.stop", mCurrentEntity.getCourseId());
    }

    private void saveProgress(CourseListEntity entity) {
        if (mPlayer != null) {

            // Stored as a percentage of the duration. For example, 45000 of 180000 ms gives 25;
            // once the item is complete, 0 is stored.
            int progress = isComplete ? 0 : (int) ((float) mPlayer.getCurrentPosition() / (float) mPlayer.getDuration() * 100);
            WKPlayProgress wkPlayProgress = new WKPlayProgress(entity, progress, mPlayer.getDuration(),getUserId_2());
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(wkPlayProgress);
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * 获取播放进度
     */
    private int loadLocalProgress(CourseListEntity entity) {
        // The key joins item id, parent id and user id. Only a stored percentage strictly between
        // 0 and 100 becomes a position: 25 of a 180000 ms total gives 45000 ms. A missing record,
        // 0 or 100 all give 0.
        String id = entity.getId() + entity.getParentId() + getUserId_2();
        Realm realm = Realm.getDefaultInstance();
        WKPlayProgress wkPlayProgress = realm.where(WKPlayProgress.class).equalTo("id", id).equalTo("userId",Utils.getUserId(this)).findFirst();
        int position = 0;
        if (wkPlayProgress != null) {
            if (wkPlayProgress.getProgress() < 100 && wkPlayProgress.getProgress() > 0) {
                position = (int) (((float) wkPlayProgress.getProgress() / 100f) * wkPlayProgress.getTotal());
            }
        }
        realm.close();
        return position;
    }

    private int progress() {
        int progress = 0;
        if (mPlayer == null) return progress;
        int duration = mPlayer.getDuration();
        int currentPosition = mPlayer.getCurrentPosition();
        // Float division keeps the fraction before truncating: 30000 of 120000 ms gives 25. A zero
        // duration makes the division NaN or infinite, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        progress = (int) ((float) currentPosition / (float) duration * 100);
        return progress;
    }

    private int duration() {
        int duration = 0;
        if (mPlayer != null) {
            // Milliseconds of the loaded source, and 0 when no player exists.
            duration = mPlayer.getDuration();
        }
        return duration;
    }

    private String durationStr() {
        // The "00:00" text is shown when no player exists; otherwise DateUtil formats the
        // millisecond value.
        String durationS = "00:00";
        if (mPlayer != null) {
            int duration = mPlayer.getDuration();
            durationS = DateUtil.getTimeStr(duration);
        }
        return durationS;
    }

    private String currentDurationStr() {
        String durationS = "00:00";
        if (mPlayer != null) {
            int duration = mPlayer.getCurrentPosition();
            durationS = DateUtil.getTimeStr(duration);
        }
        return durationS;
    }

    private void preparePlay(String audioPath) {
        // A null path leaves the player as it was.
        if (audioPath == null) {
            Log.i(TAG, "preparePlay onReceive: audioPath is null");
            return;
        }
        Log.i(TAG, "preparePlay onReceive: " + audioPath);
        isPrepared = false;
        if (mPlayer != null) {
            // reset() returns an existing player to the idle state, which setDataSource requires
            // before a new source can be set.
            mPlayer.reset();
        } else {
            mPlayer = new MediaPlayer();
        }
        isComplete = false;
        isReleased = false;

        try {
            Uri uri = Uri.parse(audioPath);
            Map<String, String> headAuth = new HashMap<>();
            // The stored token JSON is parsed on every load, and the header is built as token
            // type, a space, then the access token.
            String tokenStr = (String) SPUtil.get(MyApp.getAppContext(), Constants.SP_ACCESS_TOKEN, "");
            AccessTokenEntity token = new Gson().fromJson(tokenStr, AccessTokenEntity.class);
            headAuth.put("User-Agent", Utils.getUserAgent());
            headAuth.put("Authorization", token.getTokenType() + " " + token.getAccessToken());

            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(this, uri, headAuth);
            // Preparation is asynchronous and returns at once. Playback begins only when
            // onPrepared calls start().
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.toString());
        }

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.e(TAG, "preparedComplete, start");
                start();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //释放
                uploadSub.unsubscribe();
                if (mPlayer != null) {
                    try {
                        mPlayer.release();
                        // The failed player is replaced by a fresh idle one that gets the
                        // completion listener again, so later items still honour the play mode.
                        mPlayer = new MediaPlayer();
                        mPlayer.setOnCompletionListener(mCompletionListener);
                        isPrepared = false;
                        isPlaying = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e(TAG, "mPlayer onError stop" + e.toString());
                    }
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }

    /**
     * Fetches the item's resource description. Only the "audio" type is played; any other type
     * moves on with next(), so a run of non-audio items is skipped until audio or the end of the
     * list. A failed request is dropped silently.
     */
    private void loadCurrentWk(String wkId) {
        RetrofitClient.createApi(WeiKeService.class)
                .getWK(wkId)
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
                        Log.i(TAG, "loadCurrentWk "+wkEntity.toString());
                        switch (wkEntity.getWkType()) {
                            case "audio":
                                String BASE_URL = Config.server("http://api.example:80/api/");

                                // The last character of the server base is removed before
                                // resourceUrl is appended.
                                String path = BASE_URL
                                        .substring(0, BASE_URL.length() - 1) + wkEntity.getResourceUrl();
                                Log.i(TAG, "loadCurrentWk, audio case, wkType=" + wkEntity.getWkType()
                                        + " preparePlay path=" + path);
                                preparePlay(path);
                                break;
                            default:
                                next();
                                break;
                        }
                    }
                });
    }

    public class MyBinder extends Binder {

        /**
         * Lets a bound client call the service directly.
         */
        public AudioPlayService getService() {
            return AudioPlayService.this;
        }

    }

    /**
     * Static, so the play mode applies to whichever instance is running and can be set before the
     * service starts.
     */
    public static int getModeLoop() {
        return modeLoop;
    }

    public static void setModeLoop(int modeLoop) {
        AudioPlayService.modeLoop = modeLoop;
    }

    /**
     * A shared subscriber for the upload loop. onDestroy and the player error listener unsubscribe
     * it, and uploadProgress replaces it once it is unsubscribed.
     */
    private Subscriber uploadSub = new Subscriber<ResponseBody>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(ResponseBody responseBody) {
        }
    };

    private int getBreakPoint() {
        // Truncated to whole seconds: 65400 ms gives 65.
        int currentPosition = mPlayer.getCurrentPosition();//毫秒
        return currentPosition / 1000;//秒
    }

    private void uploadProgress() {

        // An unsubscribed Subscriber cannot be reused, so a fresh one is made before subscribing
        // again.
        if (uploadSub.isUnsubscribed()) {
            uploadSub = new Subscriber() {
                @Override
                public void onCompleted() {
                }
                @Override
                public void onError(Throwable e) {
                }
                @Override
                public void onNext(Object o) {
                }
            };
        }

        // Every 4 s while playing and not complete, progress is first saved to Realm, then a
        // Learning with the current time, percentage and breakpoint in seconds is uploaded for
        // course, parent and item. The work runs on the io scheduler and results arrive on the
        // main thread.
        Observable.interval(4, TimeUnit.SECONDS)
                .map(new Func1<Long, Object>() {
                    @Override
                    public Object call(Long s) {
                        if (mCurrentEntity == null || mPlayer == null || !mPlayer.isPlaying()) {
                            return null;
                        }
                        if (!isComplete) {
                            saveProgress(mCurrentEntity);
                        }
                        return null;
                    }
                })
                .flatMap(new Func1<Object, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(Object aLong) {
                        Observable<ResponseBody> observable = null;
                        if (isPlaying && mCurrentEntity != null && isPrepared && !isComplete) {
                            String year = mCurrentEntity.getCourseId();
                            String pid = mCurrentEntity.getParentId();
                            String wkId = mCurrentEntity.getId();
                            Learning learning = new Learning(System.currentTimeMillis(), progress(), getBreakPoint());
                            observable = RetrofitClient.createApi(CourseService.class)
                                    .uploadProgress(year, pid, wkId, learning);
                        }
                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadSub);
    }

    /**
     * Helper for screens: broadcasts the logout command, which stops playback and removes the
     * notification.
     */
    public static void logout(Context context) {
        Intent intent = new Intent(CMD_UI_LOGOUT);
        context.sendBroadcast(intent);
    }
}

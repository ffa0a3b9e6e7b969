/*
 * Plays a queue of course audio items in the background and is driven almost entirely by broadcast
 * intents that PlayStatusReceiver dispatches on the main thread. A start command fetches the
 * item's metadata with loadCurrentWk. preparePlay then opens the audio URL with auth headers, and
 * onPrepared calls start, which restores the saved position, notifies the activities and refreshes
 * the notification. The static playList, currentPosition, mCurrentEntity and isPlaying are shared
 * with other classes, and playList must be set before any command has an effect. A 10 ms timer
 * feeds progress broadcasts through mHandler, and a 4-second Rx interval saves progress to Realm
 * and uploads it.
 */
package cn.edu.pellazo.gx.chineseculture.service;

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

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MainActivity2;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.config.Config;
import cn.edu.pellazo.gx.chineseculture.entity.Learning;
import cn.edu.pellazo.gx.chineseculture.entity.WKEntity;
import cn.edu.pellazo.gx.chineseculture.entity.db.CoursePlayRecord;
import cn.edu.pellazo.gx.chineseculture.entity.db.WKPlayProgress;
import cn.edu.pellazo.gx.chineseculture.entity.event.PreNextEvent;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.network.api.WeiKeService;
import cn.edu.pellazo.gx.chineseculture.utils.DateUtil;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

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
 * Binding returns a MyBinder for direct access, and onStartCommand ignores its intent. Starting
 * the service therefore only creates it, and every playback command arrives through the broadcast
 * filter registered in onCreate.
 */
@Deprecated
public class AudioPlayService extends Service {

    private final static String TAG = AudioPlayService.class.getSimpleName();
    public static final String EXTRA_POSITION = "audio_position";
    public static final String EXTRA_PATH = "audio_path";
    /**
     * Read by the CMD_SEEKTO branch as a percentage from 0 to 100. When the extra is absent, the
     * current progress() is used, so the seek lands where playback already is.
     */
    public static final String EXTRA_SEEK_TO = "audio_seek_to_progress";
    public static final String EXTRA_CHAPTER = "chapter";

    /**
     * The three CMD_CHANGE_STATUS_* values are passed as the status argument of
     * CoursePlayActivity.sendMsg from start, pause and stop respectively.
     */
    public static final String CMD_CHANGE_STATUS = "action.audio.change.status";
    public static final String CMD_CHANGE_STATUS_PLAY = "action.audio.status.play";
    public static final String CMD_CHANGE_STATUS_PAUSE = "action.audio.status.pause";
    public static final String CMD_CHANGE_STATUS_STOP = "action.audio.status.stop";
    /**
     * CMD_START, CMD_PRE, CMD_NEXT, CMD_SEEKTO, CMD_CLOSE and CMD_RESTART are among the incoming
     * commands added to the filter in onCreate and handled in PlayStatusReceiver.
     */
    public static final String CMD_START = "action.audio.start";
    public static final String CMD_STOP = "action.audio.stop";
    public static final String CMD_PRE = "action.audio.pre";
    public static final String CMD_NEXT = "action.audio.next";
    public static final String CMD_SEEKTO = "action.audio.seekto";
    public static final String CMD_CLOSE = "action.audio.close";

    public static final String CMD_RESTART = "action.audio.restart";

    /**
     * Item currently loaded or playing, shared statically. start and next set it, the handler,
     * notifications and progress saving read it, and onDestroy clears it.
     */
    public static CourseListEntity mCurrentEntity;

    public static final String CMD_PAUSE_HIDE_NOTI = "action.audio.pause.hide";
    public static final String CMD_PAUSE = "action.audio.pause";
    /**
     * CMD_PROGRESS, CMD_COMPLETE and CMD_UI_PAUSE are outgoing broadcasts sent by the handler and
     * by next when the queue runs out.
     */
    public static final String CMD_PROGRESS = "action.audio.progress";
    public static final String CMD_COMPLETE = "action.audio.complete";
    public static final String CMD_UI_PAUSE = "action.audio.ui_pause";
    public static final String CMD_SHOW_NOTIFICATION = "action.audio.show.notification";
    public static final String CMD_SAVE_PLAY_PROGRESS = "action.audio.save.play.progress";
    public static final String CMD_UI_EXIT = "action.audio.exit";
    public static final String CMD_UI_LOGOUT = "action.audio.logout";
    /**
     * Queue shared with other classes and assigned outside this service. While it is null,
     * PlayStatusReceiver ignores every command, including exit and connectivity changes.
     */
    public static ArrayList<CourseListEntity> playList;
    /**
     * Index into playList that the search loops in next, prev, startOrPlay and reStart move.
     * onDestroy resets it to 0.
     */
    public static int currentPosition = 0;
    /**
     * Static play flag read by other classes. start sets it, and pause, stop, completion, exit and
     * logout clear it.
     */
    public static boolean isPlaying = false;
    /**
     * Message codes for mHandler: MSG_PROGRESS comes from the seek timer, and MSG_COMPLETE comes
     * from completion, exit and logout.
     */
    public static final int MSG_PROGRESS = 0;
    public static final int MSG_COMPLETE = 1;
    /**
     * Values for modeLoop, which the completion listener reads. setModeLoop accepts any int, and
     * the default MODE_ONE stops after each item.
     */
    public static final int MODE_LOOP_ONE = 1;
    public static final int MODE_ONE = 2;
    private MediaPlayer mPlayer;
    private static int modeLoop = MODE_ONE;
    /**
     * Created with the service and registered in onCreate; onDestroy unregisters it.
     */
    private PlayStatusReceiver mReceiver = new PlayStatusReceiver();
    /**
     * Set true by start, and set false by preparePlay, CMD_NEXT, exitApp and the error handler. It
     * gates seeking, progress broadcasts, uploads and whether startOrPlay resumes or reloads.
     */
    private boolean isPrepared = false;
    /**
     * Set by MSG_COMPLETE and cleared by preparePlay. While set, saveProgress stores 0 and the
     * upload loop skips both saving and uploading.
     */
    private boolean isComplete = false;
    private boolean isReleased = false;
    private String mUserId;
    /**
     * One id is shared by startForeground, notify and cancel so that all of them address the same
     * notification.
     */
    private int mNotifId = 10086;
    private NotificationManager mNotificationManager;
    /**
     * Built by showNotification. changeNotification edits the stored views in place and reposts
     * this object.
     */
    private Notification mNotification;
    private RemoteViews mRemoteViews;
    /**
     * Kept so the error handler can attach the same completion behaviour to the replacement
     * player.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener;
    private Timer mSeekTimer;


    /**
     * Created during service construction on the main thread, so messages posted from the timer
     * thread are handled on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // Because the timer fires every 10 ms, up to about a hundred progress
                    // broadcasts per second go out while playing. progress is a percentage,
                    // duration is in milliseconds, and progress_str joins the current and total
                    // time strings with " | ".
                    if (isPrepared && isPlaying) {
                        int progress = progress();
                        Intent intent = new Intent(CMD_PROGRESS);
                        intent.putExtra("progress", progress);
                        intent.putExtra("progress_str", currentDurationStr() + " | " + durationStr());
                        intent.putExtra("duration", duration());
                        intent.putExtra("course_id", mCurrentEntity.getCourseId());
                        sendBroadcast(intent);
                    }
                    break;
                case MSG_COMPLETE:
                    Log.i(TAG, "handleMessage: MSG_COMPLETE");
                    // Setting isComplete before saveProgress makes the saved percentage 0, so
                    // loadLocalProgress later restores nothing and the item replays from the
                    // start.
                    isComplete = true;
                    isPlaying = false;
                    Intent completeIntent = new Intent(CMD_COMPLETE);
                    completeIntent.putExtra("complete", true);
                    completeIntent.putExtra("course_id", mCurrentEntity.getCourseId());
                    sendBroadcast(completeIntent);
                    saveProgress(mCurrentEntity);
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Each action added here is handled in PlayStatusReceiver. The receiver is registered
        // dynamically, so it only lives as long as the service.
        IntentFilter filter = new IntentFilter();
        filter.addAction(CMD_NEXT);
        filter.addAction(CMD_START);
        filter.addAction(CMD_PRE);
        filter.addAction(CMD_PAUSE);
        filter.addAction(CMD_SEEKTO);
        filter.addAction(CMD_CLOSE);
        filter.addAction(CMD_RESTART);
        filter.addAction(CMD_SHOW_NOTIFICATION);
        filter.addAction(CMD_PAUSE_HIDE_NOTI);
        filter.addAction("exit.action");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//监听网络
        filter.addAction(CMD_SAVE_PLAY_PROGRESS);
        filter.addAction(CMD_UI_EXIT);
        filter.addAction(CMD_UI_LOGOUT);
        registerReceiver(mReceiver, filter);
        // Created once here; preparePlay resets this instance for each new item rather than
        // creating another.
        mPlayer = new MediaPlayer();
        mUserId = Utils.getUserId();
        Log.i(TAG, "onCreate: ");
        // The timer starts before any item is loaded, so the handler's isPrepared and isPlaying
        // check is what keeps early ticks silent.
        initSeek();

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // MSG_COMPLETE is only queued here and runs after this callback returns. The immediate
        // saveProgress therefore still sees isComplete false and stores the end ratio (near 100),
        // and the handler then overwrites it with 0.
        mPlayer.setOnCompletionListener(mCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mHandler.sendEmptyMessage(MSG_COMPLETE);
                saveProgress(mCurrentEntity);
                // MODE_LOOP_ONE drops the queued completion and replays the same item, and MODE_ONE
                // stops. Any other mode value advances to the next playable item in playList.
                if (modeLoop == MODE_LOOP_ONE) {
                    mHandler.removeMessages(MSG_COMPLETE);
                    mPlayer.start();
                } else if (modeLoop == MODE_ONE) {
                    stop();
                } else {
                    next();
                }
            }
        });

        // Starts the 4-second save-and-upload loop for the life of the service.
        uploadProgress();
    }

    /**
     * 不处理启动命令
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it, so the
        // queue must be rebuilt by the app.
        return Service.START_NOT_STICKY;
    }

    /**
     * 前台服务的通知
     */
    private Notification buildNotification() {
        // All four button PendingIntents use request code 0, but their actions differ, so each is
        // a separate broadcast target. FLAG_UPDATE_CURRENT refreshes an existing one instead of
        // creating a duplicate.
        Intent prevIntent = new Intent(CMD_PRE);
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(this, 0, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent = new Intent();
        int pauseIconId;
        // The centre button toggles: while playing it sends CMD_PAUSE, otherwise CMD_START.
        if (isPlaying) {
            intent.setAction(CMD_PAUSE);
            pauseIconId = R.drawable.ic_play_circle_filled_white_black_36dp;
        } else {
            intent.setAction(CMD_START);
            pauseIconId = R.drawable.ic_pause_circle_filled_black_36dp;
        }
        Bitmap pauseBm = BitmapFactory.decodeResource(getResources(), pauseIconId);
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nextIntent = new Intent(CMD_NEXT);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent closeIntent = new Intent(CMD_CLOSE);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this,0,closeIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_audio_play);

        mRemoteViews.setImageViewBitmap(R.id.iv_pause, pauseBm);
        mRemoteViews.setOnClickPendingIntent(R.id.iv_close, closePendingIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.iv_pre, prevPendingIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.iv_pause, pausePendingIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.iv_next, nextPendingIntent);
        mRemoteViews.setTextViewText(R.id.tv_title, mCurrentEntity != null ? mCurrentEntity.getTitle() : "");

        String courseId = mCurrentEntity != null ? mCurrentEntity.getCourseId() : "";
        String outlineId = (mCurrentEntity != null ? mCurrentEntity.getParentId() : "");
        String contentId = (mCurrentEntity != null ? mCurrentEntity.getId() : "");
        // Tapping the notification body opens CoursePlayActivity for the current course. The
        // TaskStackBuilder places MainActivity2 beneath it, so Back returns to the main screen.
        // With no current item, the course id is the empty string.
        Intent startIntent = CoursePlayActivity.newIntent(this, courseId, 0, true);

        //创建返回栈
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity2.class);
        stackBuilder.addNextIntent(new Intent(this, MainActivity2.class));
        stackBuilder.addNextIntent(startIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.ll_notification, pendingIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContent(mRemoteViews);
        builder.setAutoCancel(false);
        Notification notification = builder.build();
        // The icon and contentView are assigned on the built Notification directly, so the custom
        // layout is the view that is shown.
        notification.icon = R.drawable.ic_label_start;
        notification.contentView = mRemoteViews;
        return notification;
    }

    /**
     * Does nothing until showNotification has stored mRemoteViews and mNotification. Otherwise it
     * rewrites the pause button, title and tap target, then reposts the same notification id.
     */
    private void changeNotification() {
        if (mRemoteViews != null) {
            Log.i(TAG, "changeNotification: ");
            Intent intent = new Intent();
            int pauseIconId;
            if (isPlaying) {
                intent.setAction(CMD_PAUSE);
                pauseIconId = R.drawable.ic_pause_circle_filled_black_36dp;
            } else {
                intent.setAction(CMD_START);
                pauseIconId = R.drawable.ic_play_circle_filled_white_black_36dp;
            }
            Bitmap pauseBm = BitmapFactory.decodeResource(getResources(), pauseIconId);


            PendingIntent pausePendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //暂停　按钮
            mRemoteViews.setOnClickPendingIntent(R.id.iv_pause, pausePendingIntent);
            mRemoteViews.setImageViewBitmap(R.id.iv_pause, pauseBm);
            mRemoteViews.setTextViewText(R.id.tv_title, mCurrentEntity != null ? mCurrentEntity.getTitle() : "");

            String courseId = mCurrentEntity != null ? mCurrentEntity.getCourseId() : "";
            String outlineId = (mCurrentEntity != null ? mCurrentEntity.getParentId() : "");
            String contentId = (mCurrentEntity != null ? mCurrentEntity.getId() : "");
            Intent startIntent = CoursePlayActivity.newIntent(this, courseId, 0, true);

            //创建返回栈
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(MainActivity2.class);
            stackBuilder.addNextIntent(new Intent(this, MainActivity2.class));
            stackBuilder.addNextIntent(startIntent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(R.id.ll_notification, pendingIntent);

            mNotification.contentView = mRemoteViews;
            mNotificationManager.notify(mNotifId, mNotification);
        }
    }

    /**
     * Rebuilds the notification from the current state and makes the service foreground under
     * mNotifId.
     */
    private void showNotification() {
        mNotification = buildNotification();
        startForeground(mNotifId, mNotification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    /**
     * Re-reads the user id on every call, so the ids built for saved progress follow the current
     * login.
     */
    public String getUserId_2() {
        mUserId = Utils.getUserId();
        return mUserId;
    }

    @Override
    public void onDestroy() {
        // onDestroy unregisters the receiver, stops the upload loop, cancels the timer and
        // releases the player. It then clears the static queue state, so a later instance starts
        // with no list.
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        unregisterReceiver(mReceiver);
        uploadSub.unsubscribe();
        mSeekTimer.cancel();
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
            mPlayer = null;
        }
        mCurrentEntity = null;
        currentPosition = 0;
        playList = null;
    }


    /**
     * 发送广播到service
     */
    public static void sendMsg(Context context, String action, int position) {
        // Sends a broadcast carrying the position extra. The service acts on it only if the action
        // is one in its filter and playList is set.
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_POSITION, position);
        context.sendBroadcast(intent);
    }


    /**
     * The connection counts as up if either Wi-Fi or mobile is CONNECTED. Mobile info can be null
     * on devices without a mobile radio, and its state then stays null, which never equals
     * CONNECTED. With neither connected, playback pauses and a toast is shown.
     */
    private void netConnectAction(Context context) {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        //wifi
        NetworkInfo.State wifiInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();
        if (NetworkInfo.State.CONNECTED == wifiInfo) {
            isConnected = true;
        }
        //移动网络
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobileInfo = mobileNetworkInfo != null ? mobileNetworkInfo.getState() : null;
        if (NetworkInfo.State.CONNECTED == mobileInfo) {
            isConnected = true;
        }
        if (!isConnected) {
            pause();
            ToastUtil.getInstance().showToast("网络连接断开");
        }
    }

    /**
     * reStart shows the notification, then scans from currentPosition to the end for a playable
     * item and loads it. Example: for a 4-item list at position 1 where item 1 is unplayable and
     * item 2 is playable, currentPosition becomes 2 and item 2 is loaded. If nothing qualifies,
     * the position ends on the last index and nothing loads.
     */
    private void reStart() {
        showNotification();
        CourseListEntity entity = playList.get(currentPosition);
        String id = null;
        if (!entity.isPlayable()) {
            for (int i = currentPosition; i < playList.size(); i++) {
                currentPosition = i;
                entity = playList.get(currentPosition);
                if (entity.isPlayable()) {
                    id = playList.get(currentPosition).getId();
                    break;
                }
            }
        } else {
            id = playList.get(currentPosition).getId();
        }
        if (id != null) {
            loadCurrentWk(id);
        }
    }

    /**
     * 播放
     */
    private void startOrPlay() {
        String id = null;
        CourseListEntity entity = playList.get(currentPosition);
        if (!entity.isPlayable()) {
            // This scan stops before the last index. For a 3-item list at position 1 with item 1
            // unplayable, only i = 1 is checked, so id stays null and nothing loads even if item 2
            // is playable.
            for (int i = currentPosition; i < playList.size() - 1; i++) {
                currentPosition = i;
                entity = playList.get(currentPosition);
                if (entity.isPlayable()) {
                    id = playList.get(currentPosition).getId();
                    break;
                }
            }
        } else {
            id = playList.get(currentPosition).getId();
        }
        // A prepared player is resumed through start; otherwise the found item's metadata is
        // fetched, and playback begins later in onPrepared.
        if (isPrepared) {
            start();
        } else {
            LogUtils.e(TAG, "当前播放的微课 " + entity.toString());
            if (id != null) {
                loadCurrentWk(id);
            }
        }
    }

    /**
     * @param seekTo 0-100
     */
    private void seekTo(int seekTo) {
        if (mPlayer != null) {
            float v = (float) seekTo / 100.0f * duration();
            mPlayer.seekTo((int) v);
        }
    }

    /**
     * 准备就绪时调用
     */
    private void start() {
        // start runs both from onPrepared and when resuming a prepared player, and it always takes
        // the item at currentPosition. isPrepared and isPlaying are set before the activities and
        // the notification are told about the new state.
        mCurrentEntity = playList.get(currentPosition);
        if (mPlayer != null) {
            mPlayer.start();
            isPrepared = true;
            isPlaying = true;
            //获取播放进度
            int progress = loadLocalProgress(mCurrentEntity);
            LogUtils.e(TAG, "start: progress=" + progress);
            CoursePlayActivity.sendMsg(this, mCurrentEntity.getCourseId(), CMD_CHANGE_STATUS_PLAY);
            BaseMusicIconActivity.sendMsg(this, "action.start", mCurrentEntity.getCourseId());
            changeNotification();
            if (progress != 100) {
                mPlayer.seekTo(progress);
            }
        }
        changeNotification();
        // If the error handler has unsubscribed uploadSub, uploadProgress makes a fresh
        // subscriber, so playback after an error resumes uploading.
        uploadProgress();
    }


    /**
     * 暂停
     */
    private void pause() {
        // The course record is saved only when the player was actually playing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            Log.i(TAG, "pause: ");
            mPlayer.pause();
            isPlaying = false;
            saveCourseProgress();
        }
        // These calls run even when the player was not playing, and are skipped while
        // mCurrentEntity is null.
        if (mCurrentEntity != null) {
            CoursePlayActivity.sendMsg(this, mCurrentEntity.getCourseId(), CMD_CHANGE_STATUS_PAUSE);
            BaseMusicIconActivity.sendMsg(this, "action.pause", mCurrentEntity.getCourseId());
        }
        changeNotification();
    }

    /**
     * 退出页面或者暂停的时候 保存当前课程的播放进度
     */
    private void saveCourseProgress() {
        if (mPlayer != null) {
            //课程id + 用户id
            String coursePlayProgressId = mCurrentEntity.getCourseId() + getUserId_2();
            LogUtils.e(TAG, "save Course Progress currentId" + coursePlayProgressId);
            CoursePlayRecord record = new CoursePlayRecord(coursePlayProgressId, mCurrentEntity.getCourseId(), Utils.getUserId(this), mCurrentEntity.getTitle(), mCurrentEntity.getChapterStr());
            record.setWkId(mCurrentEntity.getId());
            record.setProgress(currentDurationStr());

            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(record);
            realm.commitTransaction();
            realm.close();
        }
    }


    /**
     * Only acts on a playing player, so stopping an already paused item sends no stop status to
     * the activities.
     */
    private void stop() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            isPlaying = false;
            BaseMusicIconActivity.sendMsg(this, "action.stop", mCurrentEntity.getCourseId());
            CoursePlayActivity.sendMsg(this, mCurrentEntity.getCourseId(), CMD_CHANGE_STATUS_STOP);
        }
    }

    /**
     * 播放下一项
     */
    private void next() {
        Log.i(TAG, "next: ");
        CourseListEntity entity;
        //查找下一个可播放项
        for (int i = currentPosition; i < playList.size() - 1; i++) {
            currentPosition = i + 1;
            entity = playList.get(currentPosition);
            mCurrentEntity = entity;

            if (mCurrentEntity.isPlayable()) {
                EventBus.getDefault().post(new PreNextEvent(currentPosition, mCurrentEntity.getCourseId()));
                // loadCurrentWk calls next again for non-audio items, so the scan continues until
                // an audio item is found or the list ends.
                loadCurrentWk(entity.getId());
                return;
            }
        }
        ToastUtil.getInstance().showToast("没有更多了");
        sendBroadcast(new Intent(CMD_UI_PAUSE));

    }

    /**
     * prev scans backward from currentPosition - 1 to 0 and loads the first playable item. The
     * event carries mCurrentEntity's course id, which this method does not change. At position 0
     * the loop does not run, and only the toast appears.
     */
    private void prev() {
        Log.i(TAG, "prev: ");
        CourseListEntity entity;
        //查找上一个可播放项
        for (int i = currentPosition; i > 0; i--) {
            currentPosition = i - 1;
            entity = playList.get(currentPosition);
            if (entity.isPlayable()) {
                EventBus.getDefault().post(new PreNextEvent(currentPosition, mCurrentEntity.getCourseId()));
                loadCurrentWk(entity.getId());
                return;
            }
        }
        ToastUtil.getInstance().showToast("已经是第一首了");
    }

    /**
     * 退出app
     */
    private void exitApp() {
        isPlaying = false;
        isPrepared = false;
        playList = null;
        saveCourseProgress();
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayer.release();
            mPlayer = null;
        }
        stopSelf();
        stopForeground(true);
        BaseMusicIconActivity.sendMsg(this, "action.stop", mCurrentEntity.getCourseId());
    }


    /**
     * 听课进度保存在本地
     */
    private void saveProgress(CourseListEntity entity) {
        if (mPlayer != null) {
            int progress = 0;
            if (isComplete) {
                progress = 0;
            } else {
                progress = (int) (mPlayer.getCurrentPosition() / (float) mPlayer.getDuration() * 100);
            }
            WKPlayProgress playProgress = new WKPlayProgress(entity, progress, mPlayer.getDuration(), getUserId_2());
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(playProgress);
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * 获取本地的播放进度
     */
    private int loadLocalProgress(CourseListEntity entity) {
        int progress = 0;
        // The lookup id concatenates entity id, parent id and user id, and it must match the id
        // WKPlayProgress stores for the same item and user.
        String currentId = entity.getId() + entity.getParentId() + getUserId_2();
        Realm realm = Realm.getDefaultInstance();
        WKPlayProgress playProgress = realm.where(WKPlayProgress.class).
                equalTo("id", currentId).equalTo("userId", Utils.getUserId(this)).
                findFirst();
        if (playProgress != null) {
            // Only values strictly between 0 and 100 are restored, converted back to milliseconds.
            // Example: 25 percent of 120000 ms gives 30000.
            if (playProgress.getProgress() < 100 && playProgress.getProgress() > 0) {
                //进度在0到100之间才恢复
                progress = (int) (playProgress.getProgress() / 100.0f * playProgress.getTotal());
            }
        }
        realm.close();

        return progress;
    }

    /**
     * Returns the playback position as a whole percentage. Because the division is done in float,
     * a zero duration with a zero position gives NaN, which casts to 0.
     */
    private int progress() {
        int progress = 0;
        if (mPlayer == null) {
            progress = 0;
        } else {
            int duration = mPlayer.getDuration();
            int currentPosition = mPlayer.getCurrentPosition();
            progress = (int) (currentPosition / (float) duration * 100);
        }
        return progress;
    }

    /**
     * Reports the duration in milliseconds, or 0 when there is no player.
     */
    private int duration() {
        int duration = 0;
        if (mPlayer != null) {
            duration = mPlayer.getDuration();
        }
        return duration;
    }

    /**
     * Falls back to "00:00" when there is no player; otherwise DateUtil formats the milliseconds.
     */
    private String durationStr() {
        String duration = "00:00";
        if (mPlayer != null) {
            int millis = mPlayer.getDuration();
            duration = DateUtil.getTimeStr(millis);

        }
        return duration;
    }

    private String currentDurationStr() {
        String duration = "00:00";
        if (mPlayer != null) {
            int millis = mPlayer.getCurrentPosition();
            duration = DateUtil.getTimeStr(millis);

        }
        return duration;
    }

    /**
     * A null path is only logged. Otherwise the player is reset to idle so a new data source can
     * be set, with User-Agent and an Authorization header built from the token JSON stored in
     * shared preferences. prepareAsync returns at once, and start runs from the prepared listener.
     */
    private void preparePlay(String path) {
        if (path == null) {
            Log.i(TAG, "preparePlay onReceive: audioPath is null");
        } else {
            Log.i(TAG, "preparePlay onReceive: " + path);
            isPrepared = false;
            if (mPlayer != null) {
                mPlayer.reset();
            } else {
                mPlayer = new MediaPlayer();
            }
            isComplete = false;
            isReleased = false;
            try {
                Uri uri = Uri.parse(path);
                //添加header
                Map<String, String> header = new HashMap<>();
                String tokenStr = (String) SPUtil.get(MyApp.getAppContext(), Constants.SP_ACCESS_TOKEN, "");
                AccessTokenEntity accessTokenEntity = new Gson().fromJson(tokenStr
                        , AccessTokenEntity.class);
                header.put("User-Agent", Utils.getUserAgent());
                header.put("Authorization", accessTokenEntity.getTokenType() + " " + accessTokenEntity.getAccessToken());
                //初始化数据
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(this, uri, header);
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
                    // Returning true marks the error as handled, so the completion listener is not
                    // called. The player is replaced with a fresh instance that keeps only the
                    // completion listener, and the upload loop stops.
                    uploadSub.unsubscribe();
                    if (mPlayer != null) {
                        try {
                            mPlayer.release();
                            mPlayer = new MediaPlayer();
                            mPlayer.setOnCompletionListener(mCompletionListener);
                            isPrepared = false;
                            isPlaying = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e(TAG, "mPlayer onError stop" + e.toString());
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Fetches the item's metadata on the io scheduler and handles it on the main thread. Errors
     * are ignored, so a failed request leaves playback unchanged.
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
                        Log.i(TAG, "loadCurrentWk " + wkEntity.toString());
                        switch (wkEntity.getWkType()) {
                            case "audio":
                                String prefix = Config.server("https://media.example/api/");
                                // Drops the last character of the server prefix before appending
                                // the resource URL to form the audio path.
                                String path = prefix.substring(0, prefix.length() - 1) + wkEntity.getResourceUrl();

                                Log.i(TAG, "loadCurrentWk, audio case, wkType=" + wkEntity.getWkType() + " preparePlay path=" + path);
                                preparePlay(path);
                                break;
                            default:
                                next();
                                break;
                        }

                    }
                });
    }

    /**
     * The mode is static, so a change applies to the next completion of whichever instance is
     * running.
     */
    public static int getModeLoop() {
        return modeLoop;
    }

    public static void setModeLoop(int modeLoop) {
        AudioPlayService.modeLoop = modeLoop;
    }

    public class MyBinder extends Binder {
        public AudioPlayService getService() {
            return AudioPlayService.this;
        }
    }

    /**
     * 注销
     */
    public static void logout(Context context) {
        Intent intent = new Intent(CMD_UI_LOGOUT);
        context.sendBroadcast(intent);
    }

    /**
     * Runs on the main thread, like the handler and the player callbacks, so the player fields are
     * not touched concurrently from here.
     */
    public class PlayStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: PlayStatusReceiver " + action);
            if (playList != null) {
                switch (action) {
                    case CMD_NEXT:
                        Log.i(TAG, "onReceive: CMD_NEXT");
                        // Clearing isPrepared first means the next item begins only after its own
                        // onPrepared callback.
                        isPrepared = false;
                        next();
                        break;
                    case CMD_START:
                        Log.i(TAG, "onReceive: CMD_START");
                        startOrPlay();
                        break;
                    case CMD_PAUSE:
                        Log.i(TAG, "onReceive: CMD_PAUSE");
                        pause();
                        break;
                    // Pauses, then removes the notification and leaves foreground state while
                    // keeping the player paused, so CMD_START can still resume it.
                    case CMD_PAUSE_HIDE_NOTI:
                        pause();
                        //隐藏通知
                        mNotificationManager.cancel(mNotifId);
                        //降低优先级
                        stopForeground(true);

                        break;
                    // Hides the notification and stops the player; the service itself keeps
                    // running.
                    case CMD_CLOSE:
                        Log.i(TAG, "onReceive: CMD_CLOSE");
                        //隐藏通知
                        mNotificationManager.cancel(mNotifId);
                        stop();
                        //降低优先级
                        stopForeground(true);
                        break;
                    case CMD_PRE:
                        prev();
                        break;
                    case CMD_SEEKTO:
                        //seekto
                        if (isPrepared) {
                            int progress = intent.getIntExtra(EXTRA_SEEK_TO, progress());
                            Log.i(TAG, "onReceive: seekto " + progress);
                            seekTo(progress);
                        }
                        break;
                    case CMD_RESTART:
                        Log.i(TAG, "onReceive: CMD_RESTART");
                        reStart();
                        break;
                    case CMD_SHOW_NOTIFICATION:
                        Log.i(TAG, "onReceive: CMD_SHOW_NOTIFICATION");
                        showNotification();
                        break;
                    case "exit.action":
                        Log.i(TAG, "onReceive: EXIT_APP_ACTION");
                        exitApp();
                        break;
                    case CMD_SAVE_PLAY_PROGRESS:
                        // Saves the course record only while audio is actually playing.
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            saveCourseProgress();
                        }
                        break;
                    case CMD_UI_EXIT:
                        Log.i(TAG, "onReceive: CMD_UI_EXIT");
                        if (isPlaying) {
                            isPlaying = false;
                        }
                        // MSG_COMPLETE is only queued, so it is handled after exitApp returns, and
                        // its completion broadcast follows the exit.
                        mHandler.sendEmptyMessage(MSG_COMPLETE);
                        exitApp();
                        break;
                    case CMD_UI_LOGOUT:
                        Log.i(TAG, "onReceive: CMD_UI_EXIT");
                        //隐藏通知
                        mNotificationManager.cancel(mNotifId);
                        if (isPlaying) {
                            isPlaying = false;
                        }
                        mHandler.sendEmptyMessage(MSG_COMPLETE);
                        stop();
                        isReleased = true;
                        //降低优先级
                        stopForeground(true);
                        break;
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        //系统wifi与移动网络连接时收到广播
                        netConnectAction(context);
                        break;
                }
            }
        }
    }

    /**
     * The Timer thread first fires after 100 ms, then every 10 ms, and only posts MSG_PROGRESS to
     * the main-thread handler. onDestroy cancels it.
     */
    private void initSeek() {
        mSeekTimer = new Timer();
        mSeekTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = MSG_PROGRESS;
                mHandler.sendMessage(msg);
            }
        }, 100, 10);
    }


    /**
     * 单位 s
     */
    private int getBreakPoint() {
        return mPlayer.getCurrentPosition() / 1000;
    }

    /**
     * Initial subscriber for the upload loop, and it ignores every result. Unsubscribing it, as
     * onDestroy and the player error handler do, ends the 4-second interval.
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

    /**
     * Every 4 seconds on a background thread, the map step saves local progress for a playing,
     * unfinished item. The flatMap step then builds a Learning from the current time, the
     * percentage and the breakpoint in seconds, and uploads it with the course, parent and item
     * ids, but only while playing, prepared and not complete.
     */
    private void uploadProgress() {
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

        Observable.interval(4, TimeUnit.SECONDS).map(new Func1<Long, Object>() {

            @Override
            public Object call(Long aLong) {
                if (mCurrentEntity != null) {
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        if (!isComplete) {
                            saveProgress(mCurrentEntity);
                        }
                    }
                }
                return null;
            }
        }).flatMap(new Func1<Object, Observable<ResponseBody>>() {

            @Override
            public Observable<ResponseBody> call(Object aLong) {
                Observable<ResponseBody> observable = null;
                if (isPlaying && mCurrentEntity != null && isPrepared && !isComplete) {
                    String courseId = mCurrentEntity.getCourseId();
                    String outlineId = mCurrentEntity.getParentId();
                    String contentId = mCurrentEntity.getId();
                    long currentTime = System.currentTimeMillis();
                    Learning learning = new Learning(currentTime, progress(), getBreakPoint());
                    observable = RetrofitClient.createApi(CourseService.class).uploadProgress(courseId, outlineId, contentId, learning);
                }
                return observable;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(uploadSub);
    }
}

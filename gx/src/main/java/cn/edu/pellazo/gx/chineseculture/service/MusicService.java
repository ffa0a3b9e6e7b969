/*
 * Plays a playlist of Music items as an Android service. It drives one MediaPlayer through its own
 * state codes held in currentState, and reports each change to registered IMusicPlayListener
 * callbacks, to the ongoing notification through Notifier, and through broadcasts limited to this
 * app's package. Clients reach it through the binder returned by onBind, whose stub forwards each
 * call here, or through intents sent with startCommand. A typical order is setAuthorization, then
 * setPlayList, then play or prepare: prepare rebuilds the player and loads asynchronously, and
 * onPrepared starts playback and seeks to lastPlayPosition. previous and next skip entries whose
 * playable() is false and announce the new item by broadcast instead of loading it, while a Timer
 * task posts progress every twenty seconds during playback.
 */
package cn.edu.pellazo.gx.chineseculture.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.IMusicPlayListener;
import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.entity.Music;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The service is its own completion, error and prepared listener; prepare(String) attaches all
 * three to each new player, while onCreate attaches only the completion listener to the first one.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private final static String TAG = MusicService.class.getSimpleName();
    /**
     * Action of the broadcasts sent by Notifier's buttons; those broadcasts differ only by their
     * "extra" string.
     */
    public final static String ACTION_MSG = "cn.edu.pellazo.gx.chineseculture.action.msg";
    /**
     * Gates the verbose Log.i calls; some other logging in this class runs regardless of it.
     */
    private boolean debug = true;
    private MediaPlayer mPlayer;
    private List<Music> playList;
    private Music currentMusic;
    /**
     * Index into playList. prepare(Music) sets it from Music.indexOf, and previous and next move
     * it to the nearest playable entry.
     */
    private int currentPosition;                           //当前播放的第几首。
    /**
     * Copy-on-write lets the dispatch loops iterate while binder calls register or unregister
     * listeners.
     */
    private CopyOnWriteArrayList<IMusicPlayListener> mListenerList = new CopyOnWriteArrayList<>();
    /**
     * Milliseconds to seek to when a freshly prepared item starts through start(true); 0 starts
     * from the beginning. It is not cleared after use.
     */
    private int lastPlayPosition = 0;
    private Timer mTimer;
    private ProgressTimerTask mProgressTimerTask;
    private HandlerThread mHandlerThread;
    /**
     * This field and lastPlayablePosition are recomputed by setPlayList and bound previous and
     * next. If no entry is playable, both keep their earlier values.
     */
    private int firstPlayablePosition = 0;//第一个可以播放的位置.
    private int lastPlayablePosition = 0;//最后一首可以播放的位置
    //播放进度更新
    private final static String ACTION_PROGRESS = "cn.edu.pellazo.gx.chineseculture.action.progress.music";
    //播放准备
    private final static String ACTION_PREPARE = "cn.edu.pellazo.gx.chineseculture.action.prepare.music";
    //播放状态
    public final static int STATE_PLAYING = 1;
    /**
     * currentState starts at -1, which matches none of these codes, so the first play() call goes
     * to prepare.
     */
    public final static int STATE_PAUSE = 2;
    public final static int STATE_PREPARING = 3;
    public final static int STATE_ERROR = 4;
    public final static int STATE_COMPLETE = 5;
    public final static int STATE_CHANGING_ITEM = 6;
    public final static int STATE_STOP = 7;
    /**
     * Actions handled by onStartCommand; ACTION_PAUSE and ACTION_PLAY both call play(), which
     * toggles between playing and paused.
     */
    public final static String ACTION_PLAY = "cn.edu.pellazo.gx.chineseculture.action.play";
    public final static String ACTION_PAUSE = "cn.edu.pellazo.gx.chineseculture.action.pause";
    public final static String ACTION_PREVIOUS = "cn.edu.pellazo.gx.chineseculture.action.previous";
    public final static String ACTION_NEXT = "cn.edu.pellazo.gx.chineseculture.action.next";
    public final static String ACTION_CLOSE = "cn.edu.pellazo.gx.chineseculture.action.close";

    /**
     * Sends the action to onStartCommand through startService, which creates the service if it is
     * not running.
     */
    public static void startCommand(Context context, String action) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or action is ignored. START_NOT_STICKY means the system does not recreate
        // the service with a null intent after killing it.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                //关闭播放
                case ACTION_CLOSE:
                    // Close pauses rather than stops, so the loaded player and its position
                    // remain. cancelAll also nulls Notifier's manager, so later notification posts
                    // are skipped until Notifier.init runs again.
                    pause();
                    Notifier.cancelAll();
                    stopForeground(true);
                    break;
                case ACTION_PREVIOUS:
                    previous();
                    break;
                case ACTION_NEXT:
                    next();
                    break;
                case ACTION_PAUSE:
                    play();
                    break;
                case ACTION_PLAY:
                    play();
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandlerThread = new HandlerThread("MusicPlayerHandler", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        Notifier.init(this);
        // This first player gets only a completion listener; prepare(String) releases it and
        // builds a new one before any data source is set.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        // The timer runs for the whole life of the service, but each tick acts only while playing.
        startProgressTimer();

    }


    @Override
    public IBinder onBind(Intent intent) {

        // Every client gets the same stub instance, created during field initialization.
        return iBinder;
    }

    /**
     * Forwards each IMusicService call to the service. The service is held through a
     * WeakReference, so the binder object alone does not keep it reachable.
     */
    private class PlayService extends IMusicService.Stub {

        private WeakReference<MusicService> mService;

        public PlayService(MusicService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public void play() {
            mService.get().play();
        }

        @Override
        public void pause() {
            mService.get().pause();
        }

        @Override
        public void stop() {
            mService.get().stop();
        }

        @Override
        public void prepare(Music music) {
            mService.get().prepare(music);
        }

        @Override
        public void previous() {
            mService.get().previous();
        }

        @Override
        public void next() {
            mService.get().next();
        }

        @Override
        public void setLastPlayPosition(int position) {
            mService.get().setLastPlayPosition(position);
        }

        @Override
        public void setCurrentPosition(int position) {
            mService.get().setCurrentPosition(position);
        }

        @Override
        public int getCurrentPosition() {
            return mService.get().getCurrentPosition();
        }

        @Override
        public boolean isPlaying() {
            return mService.get().isPlaying();
        }

        @Override
        public Music getCurrentMusic() {
            return mService.get().getCurrentMusic();
        }

        @Override
        public void setPlayList(List<Music> playList) {
            mService.get().setPlayList(playList);
        }

        @Override
        public List<Music> getPlayList() {
            return mService.get().getPlayList();
        }

        @Override
        public int getDuration() {
            return mService.get().getDuration();
        }

        @Override
        public int getPosition() {
            return mService.get().getPosition();
        }

        @Override
        public void setAuthorization(String authoraization) {
            // This must be called before any prepare, because prepare(String) throws while no
            // header is stored.
            mService.get().setAuthorization(authoraization);
        }

        @Override
        public void registerListener(IMusicPlayListener listener) {
            mService.get().registerListener(listener);
        }

        @Override
        public void unRegisterListener(IMusicPlayListener listener) {
            mService.get().unRegisterListener(listener);
        }

        @Override
        public void seekTo(int progress) {
            mService.get().seekTo(progress);
        }

        @Override
        public boolean isPause() {
            return mService.get().isPause();

        }

        @Override
        public void saveProgress() {
            // Broadcasts the current item's position. post sends only while paused, or while
            // playing with a non-null item.
            mService.get().post(ACTION_PROGRESS);
        }
    }

    /**
     * Works as a toggle. A playing player pauses; a paused or completed one resumes without
     * seeking; a load in progress is left alone. Any other state (initial -1, stopped, error,
     * changing item) prepares currentMusic from the start.
     */
    public void play() {
        if (debug) {
            Log.i(TAG, "play: currentMusic");
        }
        if (currentState == STATE_PLAYING) {
            if (debug) {
                Log.i(TAG, "play: STATE_PLAYING");
            }
            pause();
        } else if (currentState == STATE_PAUSE) {
            if (debug) {
                Log.i(TAG, "play: STATE_PAUSE");
            }
            start(false);
        } else if (currentState == STATE_COMPLETE) {
            if (debug) {
                Log.i(TAG, "play: STATE_COMPLETE");
            }
            start(false);
        } else if (currentState == STATE_PREPARING) {

        } else {
            Log.i(TAG, "play: currentState = "+currentState);
            // prepare(Music) does nothing for null music or an empty path, so with no current item
            // this call has no effect.
            prepare(currentMusic);
        }
    }

    /**
     * isSeek is true only when called from onPrepared. Resuming from pause therefore keeps the
     * player's own position, while a new load jumps to lastPlayPosition; for example, 90000 seeks
     * to 90 s. A value of 0 skips the seek. showPlay makes the service foreground.
     */
    private void start(boolean isSeek) {
        mPlayer.start();
        if (lastPlayPosition > 0 && isSeek) {
            mPlayer.seekTo(lastPlayPosition);
        }
        currentState = STATE_PLAYING;
        startListener(currentMusic);
        Notifier.showPlay(currentMusic);
    }

    public void pause() {
        if (debug) {
            Log.i(TAG, "pause: ");
        }
        // Only a playing player is paused, so repeated or out-of-state calls change nothing.
        synchronized (this) {
            if (currentState == MusicService.STATE_PLAYING) {
                // showPause also drops foreground status but keeps the notification visible.
                Notifier.showPause(currentMusic);
                mPlayer.pause();
                currentState = MusicService.STATE_PAUSE;
                pauseListener(currentMusic);
            }
        }

    }

    public void stop() {
        if (debug) {
            Log.i(TAG, "stop: ");
        }
        synchronized (this) {
            // Only a playing or paused player is stopped. After that play() reaches its last
            // branch and prepares the item again, since a stopped MediaPlayer cannot simply start.
            if (currentState == MusicService.STATE_PLAYING || currentState == MusicService.STATE_PAUSE) {
                mPlayer.stop();
                currentState = MusicService.STATE_STOP;
                stopListener(currentMusic);
                Notifier.cancelAll();
                stopForeground(true);
            }
        }
    }

    /**
     * Walks backward from currentPosition - 1 to the nearest playable entry and makes it current.
     * It then marks STATE_CHANGING_ITEM, notifies listeners and broadcasts ACTION_PREPARE.
     * Example: current 3, entries 2 and 1 unplayable, entry 0 playable, so p = 2 and the loop
     * settles on 0.
     */
    public void previous() {
        synchronized (this) {
            Music temp = getCurrentMusic();
            if (currentState == MusicService.STATE_PLAYING || currentState == MusicService.STATE_PAUSE) {
                // temp was captured before currentMusic changes, so this broadcast carries the
                // outgoing item and its progress.
                post(MusicService.ACTION_PROGRESS, temp);//保存停止之前的进度。
            }
            if (debug) {
                Log.i(TAG, "previous: ");
            }
            int p = currentPosition - 1;
            Log.i(TAG, "previous: ---------------currentPosition = " + currentPosition + "p = " + p+" firstPlayablePosition= "+firstPlayablePosition);
            // If the list is unchanged since setPlayList, p at or above firstPlayablePosition
            // means the loop is sure to find a playable entry.
            if (p >= firstPlayablePosition) {
                for (int i = p; i >= 0; i--) {
                    Music music = playList.get(i);
                    if (!music.playable()) {
                        continue;
                    } else {
                        currentMusic = music;
                        currentPosition = i;
                        if (debug) {
                            Log.i(TAG, "next: currentPosition = " + currentPosition+" title = "+music.getTitle());
                        }
                        Notifier.showPause(currentMusic);
                        // In STATE_CHANGING_ITEM the timer, getPosition and seekTo treat the old
                        // player as inactive until a new prepare runs.
                        currentState = STATE_CHANGING_ITEM;
                        nextPreListener(currentPosition, currentMusic);
                        postPrepare(currentMusic);
                        break;
                    }

                }
            } else {
                // Already at the first playable item: show a message and tell listeners to hide
                // any loading indicator.
                ToastUtil.getInstance().showToast("这已经是第一则了");
                showLoadingListener(false);
            }
        }
    }

    /**
     * Mirrors previous() going forward. Example: current 2, lastPlayablePosition 5, entry 3
     * unplayable, so p = 3 and the loop picks 4 if it is playable.
     */
    public void next() {
        if (debug) {
            Log.i(TAG, "next: start currentPosition = " + currentPosition + " playlist size = " + playList.size());
        }
        synchronized (this) {
            final Music temp = getCurrentMusic();
            if (currentState == MusicService.STATE_PLAYING || currentState == MusicService.STATE_PAUSE) {
                post(MusicService.ACTION_PROGRESS, temp);//保存停止之前的进度。
            }
            int p = currentPosition + 1;
            // p not past lastPlayablePosition means a playable entry exists at or after p.
            if (p <= lastPlayablePosition) {
                Log.i(TAG, "next: p = " + p);
                for (int i = p; i < playList.size(); i++) {
                    Music music = playList.get(i);
                    if (!music.playable()) {
                        continue;
                    } else {
                        currentMusic = music;
                        currentPosition = i;
                        if (debug) {
                            Log.i(TAG, "next: currentPosition = " + currentPosition + " title = " + music.getTitle());
                        }
                        Notifier.showPause(currentMusic);
                        currentState = STATE_CHANGING_ITEM;
                        nextPreListener(currentPosition, currentMusic);
                        postPrepare(currentMusic);
                        break;
                    }
                }
            } else {
                Log.i(TAG, "next: lastPlayablePosition = " + lastPlayablePosition);
                ToastUtil.getInstance().showToast("这已经是最后一则了");
                showLoadingListener(false);
            }
        }
    }

    /**
     * Ignored unless the player is started or paused, the states in which seeking applies.
     * progress is in milliseconds.
     */
    public void seekTo(int progress) {
        if (currentState == STATE_PLAYING || currentState == STATE_PAUSE) {
            mPlayer.seekTo(progress);
        }
    }

    public Music getCurrentMusic() {
        return currentMusic;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * An index at or past the end updates only currentPosition and leaves currentMusic unchanged.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        if (playList != null && playList.size() > currentPosition) {
            this.currentMusic = playList.get(currentPosition);
        }
    }

    public void setLastPlayPosition(int currentPosition) {
        this.lastPlayPosition = currentPosition;
    }

    /**
     * Stores the list as given and scans it from both ends for the first and last playable
     * entries. Example: playable flags [false, true, true, false] give first 1 and last 2. A null
     * list keeps the old bounds.
     */
    public void setPlayList(List<Music> playList) {
        this.playList = playList;
        if (playList != null) {
            for (int i = 0; i < playList.size(); i++) {
                Music music = playList.get(i);
                if (music.playable()) {
                    firstPlayablePosition = i;
                    break;
                } else {
                    continue;
                }
            }
            for (int i = playList.size()-1; i >=0; i--) {
                Music music = playList.get(i);
                if (music.playable()) {
                    lastPlayablePosition = i;
                    break;
                } else {
                    continue;
                }
            }
            Log.i(TAG, "setPlayList: lastPlayablePosition = "+lastPlayablePosition);
        }
    }

    public List<Music> getPlayList() {
        return playList;
    }

    /**
     * Returns 0 unless media is loaded (playing, paused or completed), so the player is not asked
     * while preparing or after a stop.
     */
    public int getDuration() {
        int duration = 0;
        if (currentState == STATE_PLAYING || currentState == STATE_PAUSE || currentState == STATE_COMPLETE) {
            duration = mPlayer.getDuration();
        }
        return duration;
    }

    /**
     * Returns 0 in any state other than playing or paused, including after completion.
     */
    public int getPosition() {
        int position = 0;
        if (currentState == STATE_PLAYING || currentState == STATE_PAUSE) {
            position = mPlayer.getCurrentPosition();
        }
        return position;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isPause() {
        return currentState == STATE_PAUSE;
    }

    /**
     * Built during field initialization, before onCreate runs.
     */
    private IBinder iBinder = new PlayService(this);
    private int currentState = -1;
    /**
     * HTTP headers passed with each data source. setAuthorization fills the "authorization" entry,
     * and prepare(String) refuses to run while the map is empty.
     */
    private Map<String, String> headData = new HashMap<>();

    public void setAuthorization(String authoraization) {
        headData.put("authorization", authoraization);
    }

    /**
     * Duplicates, compared with equals, are not added twice.
     */
    public void registerListener(IMusicPlayListener listener) {
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void unRegisterListener(IMusicPlayListener listener) {
        if (mListenerList.contains(listener)) {
            Log.i(TAG, "unRegisterListener: remove--");
            mListenerList.remove(listener);
        }
    }

    /**
     * Each dispatch loop catches RemoteException per listener, so one unreachable client does not
     * stop the rest from being notified.
     */
    public void prepareListener(Music music, int position) {
        for (IMusicPlayListener iMusicPlayListener : mListenerList) {
            try {
                iMusicPlayListener.prepareMusic(music, position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    public void pauseListener(Music music) {
        for (IMusicPlayListener iMusicPlayListener : mListenerList) {
            try {
                iMusicPlayListener.onPause(music);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopListener(Music music) {
        for (IMusicPlayListener iMusicPlayListener : mListenerList) {
            try {
                iMusicPlayListener.onStop(music);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void startListener(Music music) {
        for (IMusicPlayListener iMusicPlayListener : mListenerList) {
            try {
                iMusicPlayListener.onStart(music);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void completeListener(Music music) {
        for (IMusicPlayListener iMusicPlayListener : mListenerList) {
            try {
                iMusicPlayListener.onComplete(music);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void nextPreListener(int currentPosition, Music currentMusic) {
        for (IMusicPlayListener iMusicPlayListener : mListenerList) {
            try {
                iMusicPlayListener.onNextPre(currentPosition, currentMusic);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Called with false when previous or next hits an end of the list, and after a failed prepare.
     */
    private void showLoadingListener(boolean isShow) {
        for (IMusicPlayListener iMusicPlayListener : mListenerList) {
            try {
                iMusicPlayListener.showLoading(isShow);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Finds the item's index with Music.indexOf and takes the list's own instance as currentMusic
     * before loading its path, so playList must be set first. Null music or an empty path does
     * nothing.
     */
    public void prepare(final Music music) {
        synchronized (this) {
            if (music != null && !TextUtils.isEmpty(music.getPath())) {
                Log.i(TAG, "prepare: music="+music.toString());
                currentPosition = Music.indexOf(playList, music);
                currentMusic = playList.get(currentPosition);
                prepare(music.getPath());
            }
        }
    }

    /**
     * @param path 文件路径（url、sdcard）
     */
    public void prepare(String path) {
        // Set first so that play() ignores repeat calls while this load is pending.
        currentState = STATE_PREPARING;
        Log.i(TAG, "prepare: currentPosition = " + currentPosition + "  currentMusic = " + currentMusic.getTitle());
        // Throws before the player is touched when setAuthorization has not been called; the
        // exception reaches the caller.
        if (headData.isEmpty()) {
            throw new IllegalArgumentException("headData is empty");
        }
        try {
            // Each prepare replaces the player instead of calling reset, so listeners must be
            // reattached to the new instance. Setup exceptions set the state to ERROR and notify
            // listeners.
            mPlayer.release();
            mPlayer = new MediaPlayer();
            Uri uri = Uri.parse(path);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Passing the header map sends the authorization header with requests for this uri.
            mPlayer.setDataSource(this, uri, headData);
            // Returns at once; onPrepared, or onError on failure, follows later.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            currentState = STATE_ERROR;
            showLoadingListener(false);
            stopListener(currentMusic);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quits the handler thread after its pending messages, releases the player and stops the
        // progress timer.
        mHandlerThread.quitSafely();
        mPlayer.release();
        mPlayer = null;
        cancelProgressTimer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (debug) {
            Log.i(TAG, "onCompletion: ");
        }
        // Reports the full duration as progress with is_complete set, so receivers can mark the
        // item finished. The duration is read after the state becomes COMPLETE, which getDuration
        // accepts.
        currentState = STATE_COMPLETE;
        Intent intent = new Intent(MusicService.ACTION_PROGRESS);
        Bundle extras = new Bundle();
        final int duration = getDuration();
        extras.putInt("progress", duration);
        extras.putParcelable("music", getCurrentMusic());
        extras.putInt("duration", duration);
        extras.putBoolean("is_complete", true);
        intent.putExtras(extras);
        intent.setPackage(MyApp.getApp().getPackageName());
        sendBroadcast(intent);
        completeListener(currentMusic);
        // Switches the notification to the play icon and drops foreground status.
        Notifier.showPause(currentMusic);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (debug) {
            Log.i(TAG, "onError: ");
        }
        currentState = STATE_ERROR;
        mPlayer.release();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (debug) {
            Log.i(TAG, "onPrepared: prepare complete");
        }
        // Starts playback and seeks to lastPlayPosition when it is positive.
        start(true);
    }

    //进度更新线程
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread. Each tick while playing adds 20 to the item's valid
            // time, capped at its total time, then broadcasts progress. Example: valid 590 and
            // total 600 give 610, which is clamped to 600.
            if (currentState == STATE_PLAYING) {
                if (currentMusic != null) {
                    currentMusic.setValidTime(currentMusic.getValidTime()+20);
                    if (currentMusic.getValidTime() >= currentMusic.getTotalTime()) {
                        currentMusic.setValidTime(currentMusic.getTotalTime());
                    }
                }
                post(ACTION_PROGRESS, currentMusic);
            }
        }
    }

    public void startProgressTimer() {
        mProgressTimerTask = new ProgressTimerTask();
        mTimer = new Timer();
        // The first tick fires immediately, then every 20000 ms, matching the 20 added per tick.
        mTimer.schedule(mProgressTimerTask, 0, 20*1000);
    }

    /**
     * The null checks allow this to be called even if startProgressTimer never ran.
     */
    public void cancelProgressTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    /**
     * Sends the position in milliseconds, the item and the duration, limited to this app's
     * package. It sends while paused even with a null item, and while playing only with an item;
     * other states send nothing.
     */
    private void post(String action, Music music) {
        Log.i(TAG, "post: currentState = " + currentState+" action = "+action);
        if (currentState == STATE_PAUSE || (currentState == STATE_PLAYING && music != null)) {

            int progress = mPlayer.getCurrentPosition();
            Intent intent = new Intent(action);
            Bundle extras = new Bundle();
            extras.putInt("progress", progress);
            extras.putParcelable("music", music);
            final int duration = getDuration();
            extras.putInt("duration", duration);
            intent.putExtras(extras);
            intent.setPackage(MyApp.getApp().getPackageName());
            sendBroadcast(intent);
        }
    }

    /**
     * previous and next use this to announce the new item instead of calling prepare themselves.
     */
    private void postPrepare(Music music) {
        Log.i(TAG, "postPrepare: ----");
        Intent intent = new Intent(MusicService.ACTION_PREPARE);
        Bundle extras = new Bundle();
        extras.putParcelable("music", music);
        intent.putExtras(extras);
        intent.setPackage(MyApp.getApp().getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Uses whatever item is current when called.
     */
    private void post(String action) {
        Music music = getCurrentMusic();
        post(action, music);
    }
}

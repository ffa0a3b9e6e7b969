/*
 * Runs audio playback for a list of Music items in an Android service and exposes it to other
 * components through a Binder stub and intent actions. Commands arrive either through
 * onStartCommand or through PlayService, and they drive a single MediaPlayer through the integer
 * STATE_* values held in currentState. Moving to another item sets STATE_CHANGING_ITEM and
 * broadcasts a prepare intent; the next play() then calls prepare, which rebuilds the player and
 * starts playback from onPrepared. Registered IMusicPlayListener callbacks and in-package progress
 * broadcasts report each change, and a Timer sends progress every 20 seconds while playing.
 */
package cn.edu.pellazo.lcell.chineseculture.service;

import android.app.NotificationManager;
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

import cn.edu.pellazo.lcell.chineseculture.IMusicPlayListener;
import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.entity.Music;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers itself as the completion, error and prepared listener on each MediaPlayer it builds,
 * so the player's asynchronous callbacks drive the state machine.
 */
public class MusicService extends Service implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    public static final String ACTION_MSG = "cn.edu.pellazo.lcell.chineseculture.action.msg";
    private static final String TAG = MusicService.class.getSimpleName();
    private boolean debug = true;
    public static final String ACTION_PREVIOUS = "cn.edu.pellazo.lcell.chineseculture.action.previous";
    public static final String ACTION_NEXT = "cn.edu.pellazo.lcell.chineseculture.action.next";
    public static final String ACTION_PAUSE = "cn.edu.pellazo.lcell.chineseculture.action.pause";
    public static final String ACTION_PLAY = "cn.edu.pellazo.lcell.chineseculture.action.play";
    public static final String ACTION_CLOSE = "cn.edu.pellazo.lcell.chineseculture.action.close";
    private HandlerThread mHandlerThread;
    private MediaPlayer mPlayer;
    private Music currentMusic;
    private int currentPosition;
    private List<Music> playList;
    private NotificationManager mNotificationManager;
    /**
     * Copy-on-write, so the notify loops can iterate while Binder calls add or remove listeners on
     * other threads without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<IMusicPlayListener> mListenerList = new CopyOnWriteArrayList<>();
    /**
     * Offset in milliseconds passed to MediaPlayer.seekTo when start(true) runs from onPrepared; 0
     * means start at the beginning.
     */
    private int lastPlayPosition = 0;
    /**
     * Bounds computed by setPlayList so that previous() and next() can refuse to move past the
     * outermost playable items without scanning the list.
     */
    private int firstPlayablePosition = 0;
    private int lastPlayablePosition = 0;
    private Timer mTimer;
    private ProgressTimerTask mProgressTimerTask;
    /**
     * Created at field init with this service, so every bind receives the same stub.
     */
    private IBinder iBinder = new PlayService(this);
    /**
     * Starts at -1, which matches no STATE_* constant, so the first play() falls through to
     * prepare(currentMusic).
     */
    private int currentState = -1;
    /**
     * Extra request headers for setDataSource; prepare(String) throws if this is still empty, so
     * setAuthorization must be called before any playback.
     */
    private Map<String, String> headData = new HashMap<>();

    /**
     * Convenience for sending one of the ACTION_* strings to this service as a started-service
     * command.
     */
    public static void startCommand(Context context, String action) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * ACTION_PAUSE and ACTION_PLAY both route to play(), which toggles between pause and start
     * depending on currentState. START_NOT_STICKY keeps the system from restarting the service
     * with a null intent after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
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
                case ACTION_CLOSE:
                    // Pauses rather than stops, so the player keeps its position. Cancelling the
                    // notifications and leaving the foreground hides the controls.
                    pause();
                    Notifier.cancelAll();
                    stopForeground(true);
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e("MusicService onCreate");
        // The thread is started here and quit in onDestroy; nothing shown posts work to it.
        mHandlerThread = new HandlerThread("MusicPlayerHandler",
                Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        Notifier.init(this);
        // Initial player has only a completion listener. prepare(String) replaces it with a fully
        // wired instance before any data source is set.
        mPlayer = new MediaPlayer();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mPlayer.setOnCompletionListener(this);
        // Timer starts at creation and runs for the service's lifetime, but its task only acts
        // while currentState is STATE_PLAYING.
        startProgressTimer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    /**
     * Toggle entry point. PLAYING pauses, PAUSE or COMPLETE resumes the existing player without
     * seeking, PREPARING does nothing, and any other state (initial -1, ERROR, STOP,
     * CHANGING_ITEM) prepares currentMusic from scratch.
     */
    public void play() {
        LogUtils.e("play: currentMusic currentState=" + currentState);
        if (currentState == MusicService.STATE_PLAYING) {
            pause();
        } else if (currentState == MusicService.STATE_PAUSE) {
            start(false);
        } else if (currentState == MusicService.STATE_COMPLETE) {
            start(false);
        } else if (currentState == MusicService.STATE_PREPARING) {
            // already preparing, playback starts in onPrepared
        } else
            prepare(currentMusic);
    }

    /**
     * The seek is applied only when called from onPrepared (isSeek true) and lastPlayPosition is
     * positive. For example, with lastPlayPosition 30000 a freshly prepared item jumps to 30 s,
     * while resuming from pause ignores it.
     */
    private void start(boolean isSeek) {
        mPlayer.start();
        if (lastPlayPosition > 0 && isSeek) {
            mPlayer.seekTo(lastPlayPosition);
        }
        currentState = MusicService.STATE_PLAYING;
        startListener(currentMusic);
        Notifier.showPlay(currentMusic);
    }

    /**
     * Only acts from STATE_PLAYING; in any other state the call is a no-op and no listener is
     * notified.
     */
    public void pause() {
        synchronized (this) {
            if (currentState == MusicService.STATE_PLAYING) {
                Notifier.showPause(currentMusic);
                mPlayer.pause();
                currentState = MusicService.STATE_PAUSE;
                pauseListener(currentMusic);
                LogUtils.e("MusicService pause: ");

            }
        }
    }

    /**
     * Only stops a player that was playing or paused, because MediaPlayer.stop is valid only after
     * preparation. Afterwards the state is STOP, so the next play() prepares again.
     */
    public void stop() {
        if (debug) Log.i(TAG, "stop: ");
        synchronized (this) {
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
     * Before switching items, the current item's progress is broadcast while it is still PLAYING
     * or PAUSE. The scan then walks down from currentPosition - 1 to the first playable item.
     * Example: playable items at 0 and 3 with currentPosition 3 gives p 2, which is at least
     * firstPlayablePosition 0, so the scan checks 2, 1, 0 and selects 0.
     */
    public void previous() {
        synchronized (this) {
            Music temp = getCurrentMusic();
            if (currentState == MusicService.STATE_PLAYING || currentState == MusicService.STATE_PAUSE) {
                post("cn.edu.pellazo.lcell.chineseculture.action.progress.music", temp);
            }
            if (debug) Log.i(TAG, "previous: ");
            int p = currentPosition - 1;
            Log.i(TAG, "previous: ---------------currentPosition = " + currentPosition + "p = " + p + " firstPlayablePosition= " + firstPlayablePosition);
            if (p >= firstPlayablePosition) {
                for (int i = p; i >= 0; i--) {
                    Music music = playList.get(i);
                    if (music.playable()) {
                        currentMusic = music;
                        currentPosition = i;
                        if (debug)
                            Log.i(TAG, "next: currentPosition = " + currentPosition + " title = " + music.getTitle());
                        Notifier.showPause(currentMusic);
                        // The item is only selected here; the player is not rebuilt. The
                        // CHANGING_ITEM state makes the next play() fall through to prepare, and
                        // the prepare broadcast lets receivers trigger that.
                        currentState = MusicService.STATE_CHANGING_ITEM;
                        nextPreListener(currentPosition, currentMusic);
                        postPrepare(currentMusic);
                        break;
                    }
                }
            } else {
                // At or before the first playable item, nothing changes except a toast and telling
                // listeners to hide their loading indicator.
                ToastUtil.getInstance().showToast("这已经是第一则了");
                showLoadingListener(false);
            }
        }
    }

    /**
     * Mirror of previous(): the scan walks up from currentPosition + 1 and stops at the first
     * playable item. Example: playable items at 1 and 4 with currentPosition 1 give p 2, which is
     * at most lastPlayablePosition 4, so the scan skips 2 and 3 and selects 4.
     */
    public void next() {
        if (debug)
            Log.i(TAG, "next: start currentPosition = " + currentPosition + " playlist size = " + playList.size());
        synchronized (this) {
            Music temp = getCurrentMusic();
            if (currentState == MusicService.STATE_PLAYING || currentState == MusicService.STATE_PAUSE) {
                post("cn.edu.pellazo.lcell.chineseculture.action.progress.music", temp);
            }
            int p = currentPosition + 1;
            if (p <= lastPlayablePosition) {
                Log.i(TAG, "next: p = " + p);
                for (int i = p; i < playList.size(); i++) {
                    Music music = playList.get(i);
                    if (music.playable()) {
                        currentMusic = music;
                        currentPosition = i;
                        if (debug)
                            Log.i(TAG, "next: currentPosition = " + currentPosition + " title = " + music.getTitle());
                        Notifier.showPause(currentMusic);
                        currentState = MusicService.STATE_CHANGING_ITEM;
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
     * Ignored unless the player is prepared (PLAYING or PAUSE), so a seek during preparation or
     * after an error is dropped rather than passed to the player.
     */
    public void seekTo(int position) {
        if (currentState == MusicService.STATE_PLAYING || currentState == MusicService.STATE_PAUSE) {
            mPlayer.seekTo(position);
        }
    }

    public Music getCurrentMusic() {
        return currentMusic;
    }


    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The item is looked up only when a list exists and the index is below its size; otherwise
     * just the index changes and currentMusic keeps its old value.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        if (playList != null) {
            if (playList.size() > currentPosition)
                currentMusic = playList.get(currentPosition);
        }
    }

    /**
     * Stores the resume offset used the next time a prepared item starts.
     */
    public void setLastPlayPosition(int currentPosition) {
        lastPlayPosition = currentPosition;
    }

    /**
     * Computes the first and last playable indices with one scan from each end. Example: five
     * items with only 1 and 3 playable gives first 1 and last 3. If no item is playable, both
     * fields keep their previous values.
     */
    public void setPlayList(List<Music> playList) {
        this.playList = playList;
        if (playList != null) {
            for (int i = 0; i < playList.size(); i++) {
                Music music = playList.get(i);
                if (music.playable()) {
                    firstPlayablePosition = i;
                    break;
                }
            }
            for (int i = playList.size() - 1; i >= 0; i--) {
                Music music = playList.get(i);
                if (music.playable()) {
                    lastPlayablePosition = i;
                    break;
                }
            }
            Log.i(TAG, "setPlayList: lastPlayablePosition = " + lastPlayablePosition);

        }

    }

    public List<Music> getPlayList() {
        return playList;
    }

    /**
     * Returns 0 outside PLAYING, PAUSE and COMPLETE, which keeps duration queries away from a
     * player that is not in a prepared state.
     */
    public int getDuration() {
        return (currentState == MusicService.STATE_PLAYING
                || currentState == MusicService.STATE_PAUSE
                || currentState == MusicService.STATE_COMPLETE)
                ? mPlayer.getDuration() : 0;
    }

    /**
     * Same guard as getDuration, except COMPLETE also yields 0.
     */
    public int getPosition() {
        return (currentState == MusicService.STATE_PLAYING
                || currentState == MusicService.STATE_PAUSE) ? mPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return currentState == MusicService.STATE_PLAYING;
    }

    public boolean isPause() {
        return currentState == MusicService.STATE_PAUSE;
    }

    /**
     * Stored under the "authorization" header key and sent with every later setDataSource call; a
     * repeated call replaces the earlier value.
     */
    public void setAuthorization(String authStr) {
        headData.put("authorization", authStr);
    }

    /**
     * The contains check keeps one listener from being notified twice.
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
     * Each notify method below calls every listener in turn and logs a RemoteException instead of
     * rethrowing, so a dead remote listener does not stop the others from being called.
     */
    public void prepareListener(Music music, int position) {
        for (IMusicPlayListener iMusicPlayListener :
                mListenerList) {
            try {
                iMusicPlayListener.prepareMusic(music, position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseListener(Music music) {
        for (IMusicPlayListener iMusicPlayListener :
                mListenerList) {
            try {
                iMusicPlayListener.onPause(music);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopListener(Music music) {
        for (IMusicPlayListener iMusicPlayListener :
                mListenerList) {
            try {
                iMusicPlayListener.onStop(music);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void startListener(Music music) {
        for (IMusicPlayListener iMusicPlayListener :
                mListenerList) {
            try {
                iMusicPlayListener.onStart(music);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void completeListener(Music music) {
        for (IMusicPlayListener iMusicPlayListener :
                mListenerList) {
            try {
                iMusicPlayListener.onComplete(music);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void nextPreListener(int currentPosition, Music currentMusic) {
        for (IMusicPlayListener iMusicPlayListener :
                mListenerList) {
            try {
                iMusicPlayListener.onNextPre(currentPosition, currentMusic);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void showLoadingListener(boolean isShow) {
        for (IMusicPlayListener iMusicPlayListener :
                mListenerList) {
            try {
                iMusicPlayListener.showLoading(isShow);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves the music's index in playList and makes that list entry current before loading its
     * path. A null music or an empty path leaves every field unchanged.
     */
    public void prepare(Music music) {
        synchronized (this) {
            if (music != null && !TextUtils.isEmpty(music.getPath())) {
                Log.i(TAG, "prepare: music=" + music.toString());
                currentPosition = Music.indexOf(playList, music);
                currentMusic = playList.get(currentPosition);
                prepare(music.getPath());
            }
        }
    }

    /**
     * State is set to PREPARING before anything else, so a play() that arrives meanwhile does
     * nothing. The old player is released and a new one is built with all three listeners, then
     * prepareAsync hands control to onPrepared or onError. Any exception during setup sets ERROR
     * and tells listeners to hide loading and treat the item as stopped. The empty-header check
     * sits outside the try block, so it propagates to the caller.
     */
    public void prepare(String path) {
        currentState = STATE_PREPARING;
        Log.i(TAG, "prepare: currentPosition = " + currentPosition + "  currentMusic = " + currentMusic.getTitle());
        if (headData.isEmpty())
            throw new IllegalArgumentException("headData is empty");
        try {
            mPlayer.release();
            mPlayer = new MediaPlayer();
            Uri uri = Uri.parse(path);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(this, uri, headData);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            currentState = STATE_ERROR;
            showLoadingListener(false);
            stopListener(currentMusic);
        }
    }

    /**
     * Stops the timer so its task no longer touches the released player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandlerThread.quitSafely();
        mPlayer.release();
        mPlayer = null;
        cancelProgressTimer();
    }

    /**
     * State is set to COMPLETE before getDuration, which includes that state, so the broadcast
     * reports progress equal to the full duration along with is_complete true. The local named
     * currentPosition holds that duration.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (debug)
            Log.i(TAG, "onCompletion: ");
        currentState = MusicService.STATE_COMPLETE;
        Intent intent = new Intent("cn.edu.pellazo.lcell.chineseculture.action.progress.music");
        Bundle bundle = new Bundle();
        int currentPosition = getDuration();
        bundle.putInt("progress", currentPosition);
        bundle.putParcelable("music", getCurrentMusic());
        bundle.putInt("duration", currentPosition);
        bundle.putBoolean("is_complete",true);
        intent.putExtras(bundle);
        // Limiting the broadcast to this app's package keeps it from being delivered to other
        // apps.
        intent.setPackage(MyApp.getApp().getPackageName());
        sendBroadcast(intent);
        completeListener(currentMusic);
        Notifier.showPause(currentMusic);
    }

    /**
     * Marks the state ERROR so the next play() prepares again. Returning false tells MediaPlayer
     * the error was not handled, which makes it call onCompletion as well.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (debug)
            Log.i(TAG, "onError: ");
        currentState = MusicService.STATE_ERROR;
        mPlayer.release();
        return false;
    }

    /**
     * Called only after prepareAsync succeeds; start(true) applies the saved resume offset.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (debug)
            Log.i(TAG, "onPrepared: prepare complete");
        start(true);
    }

    /**
     * Values held in currentState; the initial -1 is outside this set.
     */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_PREPARING = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_COMPLETE = 5;
    public static final int STATE_CHANGING_ITEM = 6;
    public static final int STATE_STOP = 7;

    /**
     * First run is immediate, then repeats every 20000 ms on the Timer's own thread rather than
     * the main thread.
     */
    public void startProgressTimer() {
        mProgressTimerTask = new ProgressTimerTask();
        mTimer = new Timer();
        mTimer.schedule(mProgressTimerTask, 0, 20000);
    }

    public void cancelProgressTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    /**
     * While playing, adds 20 to the item's valid time on each 20-second tick, capped at its total
     * time. Example: valid 90 of total 100 becomes 100 rather than 110. It then broadcasts
     * progress.
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (currentState == STATE_PLAYING) {
                if (currentMusic!=null) {
                    currentMusic.setValidTime(currentMusic.getValidTime() + 20);
                    if(currentMusic.getValidTime()>=currentMusic.getTotalTime()){
                        currentMusic.setValidTime(currentMusic.getTotalTime());
                    }
                }
                LogUtils.e("MusicService ProgressTimerTask currentMusic.getValidTime()="+currentMusic.getValidTime());
                post("cn.edu.pellazo.lcell.chineseculture.action.progress.music", currentMusic);
            }
        }
    }

    /**
     * Sends only when paused, or when playing with a non-null music, because getCurrentPosition is
     * read from the player here and is meaningful only once it is prepared.
     */
    private void post(String action, Music music) {
        Log.i(TAG, "post: currentState = " + currentState + " action = " + action);
        if (currentState == MusicService.STATE_PAUSE || (currentState == MusicService.STATE_PLAYING && music != null)) {
            int currentPosition = mPlayer.getCurrentPosition();
            Intent intent = new Intent(action);
            Bundle bundle = new Bundle();
            bundle.putInt("progress", currentPosition);
            bundle.putParcelable("music", music);
            bundle.putInt("duration", getDuration());
            intent.putExtras(bundle);
            intent.setPackage(MyApp.getApp().getPackageName());
            sendBroadcast(intent);
        }
    }

    /**
     * Sent unconditionally with just the selected music, so receivers can start preparing the new
     * item.
     */
    private void postPrepare(Music music) {
        Log.i(TAG, "postPrepare: ----");
        Intent intent = new Intent("cn.edu.pellazo.lcell.chineseculture.action.prepare.music");
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        intent.putExtras(bundle);
        intent.setPackage(MyApp.getApp().getPackageName());
        sendBroadcast(intent);
    }

    private void post(String action) {
        post(action, getCurrentMusic());
    }

    /**
     * Binder stub that forwards each remote call to the service through a weak reference, so the
     * stub itself does not keep the service reachable.
     */
    private class PlayService extends IMusicService.Stub {
        private WeakReference<MusicService> mService;

        public PlayService(MusicService service) {
            mService = new WeakReference<MusicService>(service);
        }

        @Override
        public void play() throws RemoteException {
            mService.get().play();
        }

        @Override
        public void pause() throws RemoteException {
            mService.get().pause();
        }

        @Override
        public void stop() throws RemoteException {
            mService.get().stop();
        }

        @Override
        public void prepare(Music music) throws RemoteException {
            mService.get().prepare(music);
        }

        @Override
        public void previous() throws RemoteException {
            mService.get().previous();
        }

        @Override
        public void next() throws RemoteException {
            mService.get().next();
        }

        @Override
        public void setLastPlayPosition(int position) throws RemoteException {
            mService.get().setLastPlayPosition(position);
        }

        @Override
        public void setCurrentPosition(int position) throws RemoteException {
            mService.get().setCurrentPosition(position);
        }

        @Override
        public int getCurrentPosition() throws RemoteException {
            return mService.get().getCurrentPosition();
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return mService.get().isPlaying();
        }

        @Override
        public Music getCurrentMusic() throws RemoteException {
            return mService.get().getCurrentMusic();
        }

        @Override
        public void setPlayList(List<Music> list) throws RemoteException {
            mService.get().setPlayList(list);
        }

        @Override
        public List<Music> getPlayList() throws RemoteException {
            return mService.get().getPlayList();
        }

        @Override
        public int getDuration() throws RemoteException {
            return mService.get().getDuration();
        }

        @Override
        public int getPosition() throws RemoteException {
            return mService.get().getPosition();
        }

        @Override
        public void setAuthorization(String authorization) throws RemoteException {
            mService.get().setAuthorization(authorization);
        }

        @Override
        public void registerListener(IMusicPlayListener listener) throws RemoteException {
            mService.get().registerListener(listener);
        }

        @Override
        public void unRegisterListener(IMusicPlayListener listener) throws RemoteException {
            mService.get().unRegisterListener(listener);
        }

        @Override
        public void seekTo(int position) throws RemoteException {
            mService.get().seekTo(position);
        }

        @Override
        public boolean isPause() throws RemoteException {
            return mService.get().isPause();
        }

        /**
         * Broadcasts the current item's progress on demand, subject to the same state checks as
         * post.
         */
        @Override
        public void saveProgress() {
            mService.get().post("cn.edu.pellazo.lcell.chineseculture.action.progress.music");
        }
    }

    @Override
    public boolean stopService(Intent name) {
        LogUtils.e("MusicService stopService");
        return super.stopService(name);
    }
}

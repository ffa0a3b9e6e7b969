// Stand-in for JieCaoVideoPlayer's fm.jiecao.jcvideoplayer_lib.JCVideoPlayer (the fork the apps use:
// netEnable, fullscreenState, fullScreenSelectClicked, OnTimerListener), built on the cn.jzvd.JZVideoPlayer
// stand-in (same view, states, one MediaPlayer, full screen, backPress/releaseAllVideos/startFullscreen).
// Adds: setUiWitStateAndScreen(state) shows a state; the OnTimerListener is told every 10 s of playing;
// fullscreenState is true while a JieCao player is full screen, fullScreenSelectClicked whether the
// last full screen was opened with the full-screen button; netEnable is the apps' own flag (network up).
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayer;

public class JCVideoPlayer extends JZVideoPlayer {

    private static final long TIMER_PERIOD = 10000;

    public static boolean netEnable = true;
    public static boolean fullscreenState = false;
    public static boolean fullScreenSelectClicked = false;

    private OnTimerListener timerListener;
    private long lastTimerCall;

    public interface OnTimerListener {
        void onTime();
    }

    public JCVideoPlayer(Context context) {
        super(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimerListener(OnTimerListener listener) {
        timerListener = listener;
    }

    public void setUiWitStateAndScreen(int state) {
        setState(state);
    }

    @Override
    protected void onProgress(int position, int duration) {
        long now = SystemClock.elapsedRealtime();
        if (lastTimerCall == 0) {
            lastTimerCall = now;
        } else if (timerListener != null && now - lastTimerCall >= TIMER_PERIOD) {
            lastTimerCall = now;
            timerListener.onTime();
        }
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
        fullScreenSelectClicked = true;
    }

    @Override
    protected void setScreen(int screen) {
        super.setScreen(screen);
        fullscreenState = screen == SCREEN_WINDOW_FULLSCREEN;
        if (fullscreenState) {
            fullScreenSelectClicked = false;
        }
    }
}

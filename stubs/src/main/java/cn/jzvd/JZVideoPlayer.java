// Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZVideoPlayer (the fork the apps use: VideoStartClickListener,
// int positions, showWifiDialog(int)): a video view playing through android.media.MediaPlayer (one
// video at a time, JZMediaManager), its controls built in code: thumbnail, start/pause button, loading
// spinner, top bar (back, title), bottom bar (time, seek bar, full screen). setUp takes the address
// (or a clarity name -> address map and the index to play) and objects: [0] the title, [1] the position
// in ms to start from (a Number), and from two objects on, the last one if it is a non-empty String: the
// Authorization header sent with the video request. Full screen moves the view over the activity's
// content (startFullscreen opens a new one there); backPress() leaves it. Subclasses hear the user's
// actions in onEvent(int) and the states in setState(int).
package cn.jzvd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JZVideoPlayer extends FrameLayout {

    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** user actions told to onEvent */
    public static final int ON_CLICK_START_ICON = 0;
    public static final int ON_CLICK_PAUSE = 3;
    public static final int ON_CLICK_RESUME = 4;
    public static final int ON_AUTO_COMPLETE = 6;
    public static final int ON_ENTER_FULLSCREEN = 7;
    public static final int ON_QUIT_FULLSCREEN = 8;
    public static final int ON_CLICK_START_WIFIDIALOG = 101;

    public static final String URL_KEY_DEFAULT = "URL_KEY_DEFAULT";

    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /** set once the user agreed to play over mobile data; the tip is not shown again while it is set */
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;

    private static final long PROGRESS_PERIOD = 300;

    /** the player shown full screen, or null */
    private static JZVideoPlayer fullscreenPlayer;

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_WINDOW_NORMAL;
    public LinkedHashMap dataSourceMap = new LinkedHashMap();
    public int currentUrlMapIndex;
    public Object[] objects = new Object[0];
    /** position in ms that the next start seeks to */
    public int seekToInAdvance;

    public FrameLayout textureViewContainer;
    public ImageView thumbImageView;
    public ImageView startButton;
    public ProgressBar loadingProgressBar;
    public ViewGroup topContainer;
    public ImageView backButton;
    public TextView titleTextView;
    public ViewGroup bottomContainer;
    public TextView currentTimeTextView;
    public SeekBar progressBar;
    public TextView totalTimeTextView;
    public TextView fullscreenButton;

    private VideoStartClickListener videoStartClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING) {
                int position = getCurrentPositionWhenPlaying();
                int duration = getDuration();
                showProgress(position, duration);
                onProgress(position, duration);
                handler.postDelayed(this, PROGRESS_PERIOD);
            }
        }
    };
    /** where the view stood before it was moved full screen; null for a player opened by startFullscreen */
    private ViewGroup originParent;
    private int originIndex;
    private ViewGroup.LayoutParams originParams;

    /** Asked before the video starts (by a tap on start, then in startVideo); false keeps it from starting. */
    public interface VideoStartClickListener {
        boolean startClick();

        boolean onStartVideo();
    }

    public JZVideoPlayer(Context context) {
        this(context, null);
    }

    public JZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildViews(context);
        showState();
    }

    private void buildViews(Context context) {
        setBackgroundColor(Color.BLACK);
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0x80000000);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        top.addView(backButton, new LinearLayout.LayoutParams(40 * dp, 40 * dp));
        titleTextView = label(context);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        top.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        topContainer = top;
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x80000000);
        currentTimeTextView = label(context);
        bottom.addView(currentTimeTextView);
        progressBar = new SeekBar(context);
        progressBar.setMax(100);
        bottom.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        totalTimeTextView = label(context);
        bottom.addView(totalTimeTextView);
        fullscreenButton = label(context);
        bottom.addView(fullscreenButton);
        bottomContainer = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        loadingProgressBar = new ProgressBar(context);
        addView(loadingProgressBar, new LayoutParams(48 * dp, 48 * dp, Gravity.CENTER));
        startButton = new ImageView(context);
        addView(startButton, new LayoutParams(56 * dp, 56 * dp, Gravity.CENTER));

        OnClickListener start = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartButtonClick();
            }
        };
        startButton.setOnClickListener(start);
        thumbImageView.setOnClickListener(start);
        // Only a tap is handled on this area, showing or hiding both bars; JiaoZiVideoPlayer's
        // player also takes swipes here in full screen to seek and to change volume and
        // brightness, which this stub has no handling for.
        textureViewContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = topContainer.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
                topContainer.setVisibility(visibility);
                bottomContainer.setVisibility(visibility);
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backPress();
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                    backPress();
                } else {
                    startWindowFullscreen();
                }
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isEngineOwner() && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
                    JZMediaManager.instance().mediaPlayer.seekTo((int) ((long) seekBar.getProgress() * getDuration() / 100));
                }
            }
        });
    }

    private static TextView label(Context context) {
        TextView view = new TextView(context);
        int padding = Math.round(6 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(Color.WHITE);
        return view;
    }

    public void setVideoStartClickListener(VideoStartClickListener listener) {
        videoStartClickListener = listener;
    }

    public void setUp(String url, int screen, Object... objects) {
        LinkedHashMap map = new LinkedHashMap();
        map.put(URL_KEY_DEFAULT, url);
        setUp(map, 0, screen, objects);
    }

    /** urlMap: clarity name -> address; plays the one at defaultUrlMapIndex. */
    public void setUp(LinkedHashMap urlMap, int defaultUrlMapIndex, int screen, Object... objects) {
        if (isEngineOwner()) {
            JZMediaManager.instance().release();
        }
        dataSourceMap = urlMap;
        currentUrlMapIndex = defaultUrlMapIndex;
        currentScreen = screen;
        this.objects = objects == null ? new Object[0] : objects;
        titleTextView.setText(this.objects.length > 0 && this.objects[0] != null ? this.objects[0].toString() : "");
        seekToInAdvance = this.objects.length > 1 && this.objects[1] instanceof Number ? ((Number) this.objects[1]).intValue() : 0;
        setState(CURRENT_STATE_NORMAL);
    }

    /** The address being played (of the chosen clarity), or null. */
    public String getCurrentUrl() {
        List<Object> urls = new ArrayList<Object>(dataSourceMap.values());
        Object url = currentUrlMapIndex >= 0 && currentUrlMapIndex < urls.size() ? urls.get(currentUrlMapIndex) : null;
        return url == null ? null : url.toString();
    }

    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        if (objects.length >= 2 && objects[objects.length - 1] instanceof String) {
            String authorization = (String) objects[objects.length - 1];
            if (!authorization.isEmpty()) {
                headers.put("Authorization", authorization);
            }
        }
        return headers;
    }

    /** Tap on start: start (after the listener's startClick and the mobile-data tip), pause or resume. */
    private void onStartButtonClick() {
        switch (currentState) {
            case CURRENT_STATE_PLAYING:
                JZMediaManager.instance().mediaPlayer.pause();
                setState(CURRENT_STATE_PAUSE);
                onEvent(ON_CLICK_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                JZMediaManager.instance().mediaPlayer.start();
                setState(CURRENT_STATE_PLAYING);
                onEvent(ON_CLICK_RESUME);
                break;
            case CURRENT_STATE_PREPARING:
                break;
            default:
                if (videoStartClickListener != null && !videoStartClickListener.startClick()) {
                    return;
                }
                String url = getCurrentUrl();
                if (url != null && url.startsWith("http") && !WIFI_TIP_DIALOG_SHOWED && !JZUtils.isWifiConnected(getContext())) {
                    showWifiDialog(ON_CLICK_START_ICON);
                    return;
                }
                startVideo();
                onEvent(ON_CLICK_START_ICON);
                break;
        }
    }

    /** Asks whether to play over mobile data (not on Wi-Fi). */
    public void showWifiDialog(int action) {
        new AlertDialog.Builder(getContext())
                .setMessage("当前为非WiFi网络，播放将消耗流量，是否继续？")
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onEvent(ON_CLICK_START_WIFIDIALOG);
                        startVideo();
                        WIFI_TIP_DIALOG_SHOWED = true;
                    }
                })
                .setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                            clearFullscreenLayout();
                        }
                    }
                })
                .show();
    }

    /** Loads and plays the current address (after the listener's onStartVideo), stopping any other video. */
    public void startVideo() {
        if (videoStartClickListener != null && !videoStartClickListener.onStartVideo()) {
            return;
        }
        String url = getCurrentUrl();
        if (TextUtils.isEmpty(url)) {
            onMediaError("no address to play");
            return;
        }
        JZMediaManager engine = JZMediaManager.instance();
        if (engine.player != null && engine.player != this) {
            engine.player.setState(CURRENT_STATE_NORMAL);
        }
        addTextureView();
        setState(CURRENT_STATE_PREPARING);
        engine.prepare(this, getContext(), url, headers());
    }

    private void addTextureView() {
        textureViewContainer.removeAllViews();
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (isEngineOwner()) {
                    JZMediaManager.instance().setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        textureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private boolean isEngineOwner() {
        return JZMediaManager.exists() && JZMediaManager.instance().player == this;
    }

    void onMediaPrepared() {
        if (seekToInAdvance > 0) {
            JZMediaManager.instance().mediaPlayer.seekTo(seekToInAdvance);
            seekToInAdvance = 0;
        }
        JZMediaManager.instance().mediaPlayer.start();
        setState(CURRENT_STATE_PLAYING);
    }

    void onMediaCompletion() {
        // The player stays full screen when its video ends, where JiaoZiVideoPlayer's player
        // leaves full screen on completion.
        setState(CURRENT_STATE_AUTO_COMPLETE);
        onEvent(ON_AUTO_COMPLETE);
    }

    void onMediaError(String what) {
        Log.w("JZVideoPlayer", "cannot play " + getCurrentUrl() + ": " + what);
        if (isEngineOwner()) {
            JZMediaManager.instance().release();
        }
        setState(CURRENT_STATE_ERROR);
    }

    /** Position in ms of the video being played or paused, else 0. */
    public int getCurrentPositionWhenPlaying() {
        if (!isEngineOwner() || (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE)) {
            return 0;
        }
        try {
            return JZMediaManager.instance().mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** Length in ms of the loaded video, else 0. */
    public int getDuration() {
        if (!isEngineOwner() || currentState == CURRENT_STATE_PREPARING) {
            return 0;
        }
        try {
            return JZMediaManager.instance().mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** Sets the state and shows it. */
    public void setState(int state) {
        currentState = state;
        showState();
    }

    private void showState() {
        int state = currentState;
        boolean playingOrPaused = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE;
        thumbImageView.setVisibility(playingOrPaused || state == CURRENT_STATE_PREPARING ? INVISIBLE : VISIBLE);
        loadingProgressBar.setVisibility(state == CURRENT_STATE_PREPARING ? VISIBLE : INVISIBLE);
        startButton.setVisibility(state == CURRENT_STATE_PREPARING ? INVISIBLE : VISIBLE);
        startButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        backButton.setVisibility(currentScreen == SCREEN_WINDOW_FULLSCREEN ? VISIBLE : GONE);
        fullscreenButton.setText(currentScreen == SCREEN_WINDOW_FULLSCREEN ? "退出全屏" : "全屏");
        handler.removeCallbacks(progressTask);
        if (state == CURRENT_STATE_PLAYING) {
            handler.post(progressTask);
        } else if (state == CURRENT_STATE_NORMAL) {
            textureViewContainer.removeAllViews();
            showProgress(0, 0);
        } else if (state == CURRENT_STATE_AUTO_COMPLETE) {
            showProgress(getDuration(), getDuration());
        }
    }

    private void showProgress(int position, int duration) {
        progressBar.setProgress(duration > 0 ? (int) ((long) position * 100 / duration) : 0);
        currentTimeTextView.setText(JZUtils.stringForTime(position));
        totalTimeTextView.setText(JZUtils.stringForTime(duration));
    }

    /** Called every 300 ms while playing. */
    protected void onProgress(int position, int duration) {
    }

    /** A user action (ON_CLICK_* etc.); the stand-in itself does nothing with it. */
    public void onEvent(int type) {
    }

    /** Moves this view full screen over the activity's content. */
    public void startWindowFullscreen() {
        Activity activity = JZUtils.scanForActivity(getContext());
        if (activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        // This view itself is moved over the content and put back later by quitFullscreen, where
        // JiaoZiVideoPlayer's startWindowFullscreen creates a new player of the same class by
        // reflection, adds that one to the content and leaves this view in place.
        originParent = (ViewGroup) getParent();
        originIndex = originParent.indexOfChild(this);
        originParams = getLayoutParams();
        originParent.removeView(this);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        enterFullscreen(activity);
    }

    /** Opens a new player of the class full screen over the activity's content and starts it as a tap on start would. */
    public static void startFullscreen(Context context, Class _class, String url, Object... objects) {
        Activity activity = JZUtils.scanForActivity(context);
        if (activity == null) {
            return;
        }
        JZVideoPlayer player;
        try {
            player = (JZVideoPlayer) _class.getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create a player of " + _class, e);
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setUp(url, SCREEN_WINDOW_FULLSCREEN, objects);
        player.enterFullscreen(activity);
        player.startButton.performClick();
    }

    private void enterFullscreen(Activity activity) {
        if (fullscreenPlayer != null && fullscreenPlayer != this) {
            fullscreenPlayer.quitFullscreen();
        }
        fullscreenPlayer = this;
        setScreen(SCREEN_WINDOW_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showActionBar(activity, false);
        activity.setRequestedOrientation(FULLSCREEN_ORIENTATION);
        onEvent(ON_ENTER_FULLSCREEN);
    }

    /** Takes the player off full screen: back to where it stood, or, if startFullscreen opened it, away (its video stopped). */
    private void quitFullscreen() {
        fullscreenPlayer = null;
        Activity activity = JZUtils.scanForActivity(getContext());
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (originParent != null) {
            originParent.addView(this, Math.min(originIndex, originParent.getChildCount()), originParams);
            originParent = null;
        } else if (isEngineOwner()) {
            JZMediaManager.instance().release();
            setState(CURRENT_STATE_NORMAL);
        }
        setScreen(SCREEN_WINDOW_NORMAL);
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showActionBar(activity, true);
            activity.setRequestedOrientation(NORMAL_ORIENTATION);
        }
        onEvent(ON_QUIT_FULLSCREEN);
    }

    private static void showActionBar(Activity activity, boolean show) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                if (show) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            }
        }
    }

    /** The screen mode changed (SCREEN_WINDOW_*). */
    protected void setScreen(int screen) {
        currentScreen = screen;
        showState();
    }

    /** Takes the full-screen player off full screen. */
    public void clearFullscreenLayout() {
        if (fullscreenPlayer != null) {
            fullscreenPlayer.quitFullscreen();
        }
    }

    /** Leaves full screen if a player is there: true, else false (the caller handles the back key). */
    public static boolean backPress() {
        // No time check is made here, where JiaoZiVideoPlayer's backPress returns false for a
        // short delay after full screen was left.
        if (fullscreenPlayer == null) {
            return false;
        }
        fullscreenPlayer.quitFullscreen();
        return true;
    }

    /** Stops the video being played, leaving full screen. */
    public static void releaseAllVideos() {
        // This always runs, where JiaoZiVideoPlayer's releaseAllVideos does nothing when called
        // within a short delay after full screen was left.
        if (fullscreenPlayer != null) {
            fullscreenPlayer.quitFullscreen();
        }
        if (JZMediaManager.exists()) {
            JZVideoPlayer player = JZMediaManager.instance().player;
            JZMediaManager.instance().release();
            if (player != null) {
                player.setState(CURRENT_STATE_NORMAL);
            }
        }
    }
}

/*
 * Extends the standard video player with three views built in code: a settings button in the top
 * bar, a chapter ListView over the right third of the screen, and a bottom-left resume label.
 * Micro-lesson URLs become an ordered map from definition name to URL, and playback starts at the
 * index of the saved definition. startVideo refuses to play without a login. The static
 * isItemClicked is shared by all instances and is cleared only by reset().
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import fm.jiecao.jcvideoplayer_lib.network.WkEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：课程播放器。按保存的清晰度播放微课，全屏时在右侧显示课程目录；
 * 通过 EventBus 发出：点击播放（MovieClickEvent）、开始播放（VideoStartEvent）、暂停或播完时的进度保存点（TimeBean）、
 * 未登录（NotifyLogin）、在目录中选中了内容（RefreshEvent，带该内容的视频地址）
 */
public class GxVideoPlayer extends JCVideoPlayerStandard {

    /** 清晰度名称，下标与 SP "definition" 的取值相同：0 标清，1 高清，2 超清 */
    private static final String[] DEFINITIONS = {"标清", "高清", "超清"};

    /** 是否在目录中选过内容（页面暂停时据此保存播放记录） */
    public static boolean isItemClicked = false;

    /** 顶部栏的显示状态：0 显示，1 隐藏 */
    public int topContainerStatus = 0;

    /**
     * Backing list of the adapter. setUpEntity changes it in place, so the adapter always holds
     * this same list.
     */
    private final List<CourseListEntity> entities = new ArrayList<CourseListEntity>();
    private final CourseListAdapter adapter;
    private final ListView chapterList;
    private final TextView memoryTv;
    private OnSettingListener settingListener;

    /**
     * 设置入口的监听
     */
    public interface OnSettingListener {
        void toSetting();
    }

    public GxVideoPlayer(Context context) {
        this(context, null);
    }

    public GxVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The settings listener comes only from a hosting context that implements it. Otherwise
        // the button does nothing.
        if (context instanceof OnSettingListener) {
            settingListener = (OnSettingListener) context;
        }
        TextView settingTv = new TextView(context);
        settingTv.setText("设置");
        settingTv.setTextColor(Color.WHITE);
        settingTv.setPadding(20, 10, 20, 10);
        settingTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingListener != null) {
                    settingListener.toSetting();
                }
            }
        });
        topContainer.addView(settingTv);

        adapter = new CourseListAdapter(entities, context);
        chapterList = new ListView(context);
        chapterList.setBackgroundColor(0xCC000000);
        chapterList.setAdapter(adapter);
        chapterList.setVisibility(GONE);
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes entities directly, which holds because the list has no
                // header views.
                onChapterClick(entities.get(position));
            }
        });
        // Width is a third of the display width when the view is built. It is not recomputed
        // later.
        addView(chapterList, new LayoutParams(getResources().getDisplayMetrics().widthPixels / 3,
                LayoutParams.MATCH_PARENT, Gravity.END));

        memoryTv = new TextView(context);
        memoryTv.setTextColor(Color.WHITE);
        memoryTv.setBackgroundColor(0x99000000);
        memoryTv.setPadding(20, 10, 20, 10);
        memoryTv.setVisibility(GONE);
        addView(memoryTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM));
    }

    /** 播放本地文件 */
    public void setUpDefault(String path, int screen) {
        // Hides any resume label left from an earlier memory() call.
        memoryTv.setVisibility(GONE);
        setUp(path, screen);
    }

    /** 播放本地文件，并设置目录 */
    public void setUpDefault(String path, int screen, List<CourseListEntity> list) {
        setUpEntity(list);
        setUpDefault(path, screen);
    }

    /** 按保存的清晰度（没有该清晰度时取第一个）播放微课 */
    public void setUpDefault(WkEntity entity, int screen) {
        setUpWk(entity, screen, 0);
    }

    /** 按保存的清晰度播放微课，并设置目录 */
    public void setUpDefault(WkEntity entity, int screen, List<CourseListEntity> list) {
        // The directory must be set first, because setUpWk reads the studying row's title from it.
        setUpEntity(list);
        setUpDefault(entity, screen);
    }

    private void setUpWk(WkEntity entity, int screen, int positionMs) {
        memoryTv.setVisibility(GONE);
        // Order low, medium, high matches the indices of DEFINITIONS and of the saved definition
        // value.
        String[] urls = {entity.getLow(), entity.getMedium(), entity.getHigh()};
        // Defaults to 2 when nothing is saved. The cast expects an Integer to have been stored.
        int definition = (int) SPUtil.get(getContext(), Constants.SP_DEFINITION, 2);
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        int index = 0;
        for (int i = 0; i < urls.length; i++) {
            if (urls[i] != null) {
                // index is the position in the map after null URLs are skipped. Example: low is
                // null, medium and high are present, saved value 2. Then 高清 goes in at 0, index
                // becomes 1, and 超清 plays. If the saved definition has no URL, index stays 0, the
                // first one present.
                if (i == definition) {
                    index = map.size();
                }
                map.put(DEFINITIONS[i], urls[i]);
            }
        }
        // positionMs is the start position in milliseconds.
        setUp(map, index, screen, studyingTitle(), positionMs);
    }

    /** 设置目录 */
    public void setUpEntity(List<CourseListEntity> list) {
        entities.clear();
        // A null list leaves the directory empty.
        if (list != null) {
            entities.addAll(list);
        }
        // Only refreshes the rows. Whether the list is shown is decided in setScreen.
        adapter.notifyDataSetChanged();
    }

    /** 目录中“原文”“要点”的点击监听 */
    public void setGistClickListener(CourseListAdapter.onGistClickListener listener) {
        adapter.setOnGistClickListener(listener);
    }

    public void setThumbImg(Drawable drawable) {
        thumbImageView.setImageDrawable(drawable);
    }

    /**
     * 恢复上次的播放记录：显示上次学到的位置，点击后从该位置播放并回调 listener
     *
     * @param seconds 上次播放到的秒数
     */
    public void memory(WkEntity entity, String title, Integer seconds, final GxMemorySkipListener listener) {
        // Keeps the current screen mode. Seconds become milliseconds, so 90 becomes 90000, and
        // null becomes 0.
        setUpWk(entity, currentScreen, seconds == null ? 0 : seconds * 1000);
        memoryTv.setText("上次学到：" + title + "，点击继续");
        memoryTv.setVisibility(VISIBLE);
        memoryTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                memoryTv.setVisibility(GONE);
                // Goes through the login check in startVideo. listener.refresh() runs even if that
                // check stops playback.
                startVideo();
                if (listener != null) {
                    listener.refresh();
                }
            }
        });
    }

    /** 正在播放时暂停 */
    public void pause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            // Pauses through the start button's own click handling, and only while playing.
            startButton.performClick();
        }
    }

    /** 页面销毁时清除播放器的全局状态 */
    public static void reset() {
        isItemClicked = false;
        releaseAllVideos();
    }

    /** 未登录时不播放，发出 NotifyLogin */
    @Override
    public void startVideo() {
        // With a Boolean default, SPUtil.get returns a Boolean, which is unboxed here.
        if (!(boolean) SPUtil.get(getContext(), Constants.SP_IS_LOGIN, false)) {
            EventBus.getDefault().post(new NotifyLogin());
            return;
        }
        memoryTv.setVisibility(GONE);
        super.startVideo();
    }

    @Override
    public void setState(int state) {
        // Computed before super.setState so it compares against the state before the change. Only
        // the PREPARING to PLAYING step counts as a start.
        boolean started = state == CURRENT_STATE_PLAYING && currentState == CURRENT_STATE_PREPARING;
        super.setState(state);
        // Runs after the superclass state handling so a hidden top bar stays hidden.
        if (topContainerStatus == 1) {
            topContainer.setVisibility(INVISIBLE);
        }
        if (started) {
            EventBus.getDefault().post(new VideoStartEvent());
        }
    }

    @Override
    public void onEvent(int type) {
        // Superclass handling runs before the events are posted.
        super.onEvent(type);
        if (type == ON_CLICK_START_ICON) {
            EventBus.getDefault().post(new MovieClickEvent());
        } else if (type == ON_CLICK_PAUSE || type == ON_AUTO_COMPLETE) {
            EventBus.getDefault().post(new TimeBean());
        }
    }

    @Override
    protected void setScreen(int screen) {
        super.setScreen(screen);
        // chapterList is still null while the superclass constructor runs, so any call made then
        // skips this.
        if (chapterList != null) {
            // Shown only in full screen, and only when there are rows.
            chapterList.setVisibility(screen == SCREEN_WINDOW_FULLSCREEN && !entities.isEmpty() ? VISIBLE : GONE);
        }
    }

    private void onChapterClick(CourseListEntity entity) {
        // A row that cannot be played changes nothing and posts no event.
        if (!entity.isPlayable()) {
            return;
        }
        isItemClicked = true;
        for (CourseListEntity e : entities) {
            // Identity comparison marks exactly the clicked row as studying.
            e.setStudying(e == entity);
        }
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new RefreshEvent("/" + String.format(Constants.DOWNLOAD_PATH, entity.getId())));
    }

    private String studyingTitle() {
        for (CourseListEntity e : entities) {
            if (e.isStudying()) {
                return e.getTitle();
            }
        }
        // Empty when no row is marked as studying.
        return "";
    }
}

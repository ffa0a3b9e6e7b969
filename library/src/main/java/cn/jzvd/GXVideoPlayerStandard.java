/*
 * Extends the JZ standard player for chapter playback. setUp stores the listener, refreshes the
 * chapter list and hands the address map and Authorization header to the base setUp; playWk does
 * the same and then presses start. While playing, onProgress adds the wall-clock time between
 * callbacks to the current Item's validTime, and setState clears lastTick whenever playback stops,
 * so paused time is never counted. Progress leaves through OnVideoPlayListener.onSaveProgress on a
 * pause click, on completion and before switching chapters. The full-screen chapter ListView
 * shares the items list with its adapter.
 */
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.adapter.ChapterAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 课程详情页的播放器：播放选中的章节内容，记录有效学习时长，全屏时在右侧显示章节列表；
 * 返回、设置、选中章节与保存进度交给 {@link OnVideoPlayListener}
 */
public class GXVideoPlayerStandard extends JZVideoPlayerStandard {

    /**
     * Shared with the adapter, so it is cleared and refilled in place and never replaced.
     */
    private final List<Item> items = new ArrayList<Item>();
    private final ChapterAdapter adapter;
    private final ListView chapterList;
    private OnVideoPlayListener onVideoPlayListener;
    private Item currentItem;
    /** 上次计入有效时长的时刻，0 表示未在播放 */
    private long lastTick;

    /**
     * 播放器的操作回调
     */
    public interface OnVideoPlayListener {
        /** 在章节列表中点了一个内容 */
        void onItemClick(int position, Item item);

        /** 非全屏时点了返回 */
        void onBackClick();

        /**
         * 保存进度
         *
         * @param currentPosition 播放位置，毫秒
         * @param duration        总时长，毫秒
         * @param isCompletion    是否播放完
         */
        void onSaveProgress(int currentPosition, int duration, Item item, boolean isCompletion);

        /** 点了设置 */
        void toSetting();
    }

    public GXVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public GXVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen the back button leaves full screen; otherwise it goes to the
                // listener, and it does nothing when no listener is set.
                if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                    backPress();
                } else if (onVideoPlayListener != null) {
                    onVideoPlayListener.onBackClick();
                }
            }
        });
        TextView settingTv = new TextView(context);
        settingTv.setText("设置");
        settingTv.setTextColor(Color.WHITE);
        settingTv.setPadding(20, 10, 20, 10);
        settingTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoPlayListener != null) {
                    onVideoPlayListener.toSetting();
                }
            }
        });
        // The settings label is added to the top bar built by the base player.
        topContainer.addView(settingTv);

        adapter = new ChapterAdapter(context, items);
        chapterList = new ListView(context);
        chapterList.setBackgroundColor(0xCC000000);
        chapterList.setAdapter(adapter);
        chapterList.setVisibility(GONE);
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = items.get(position);
                // Title rows are ignored. For a content row, the current item's progress is saved
                // before the listener switches to the new one, so the old chapter's position is
                // not lost.
                if (item.getItemType() == Item.TYPE_CONTENT && onVideoPlayListener != null) {
                    saveProgress();
                    onVideoPlayListener.onItemClick(position, item);
                }
            }
        });
        // One third of the display width, pinned to the END edge and at full height, so it
        // overlays that side of the video.
        addView(chapterList, new LayoutParams(getResources().getDisplayMetrics().widthPixels / 3,
                LayoutParams.MATCH_PARENT, Gravity.END));
        // setState and setScreen set this again after their superclass calls, so the back button
        // stays visible in every state and screen mode.
        backButton.setVisibility(VISIBLE);
    }

    /**
     * 设置要播放的章节内容（不开始播放）
     *
     * @param urlMap        清晰度名称 -> 地址
     * @param urlIndex      播放第几个清晰度
     * @param screen        屏幕模式
     * @param title         标题
     * @param playPosition  从第几毫秒开始
     * @param list          章节列表
     * @param listener      操作回调
     * @param item          当前内容
     * @param authorization 请求视频时的Authorization头，空串表示不带
     */
    public void setUp(LinkedHashMap urlMap, int urlIndex, int screen, String title, int playPosition, List<Item> list,
                      OnVideoPlayListener listener, Item item, String authorization) {
        onVideoPlayListener = listener;
        // Order matters: the list and currentItem are updated before the base setUp. lastTick is
        // cleared so the first progress callback of the new content does not add time measured
        // from the old one.
        updateList(list, item);
        lastTick = 0;
        setUp(urlMap, urlIndex, screen, title, playPosition, authorization);
    }

    /**
     * 设置并开始播放章节内容（与点击开始相同：先询问开始监听，非WiFi时提示）。
     * 在全屏的章节列表中选中内容时调用，播放器留在它所在的屏幕模式（screen 为全屏时也不会让未全屏的播放器标为全屏）
     *
     * @param position 当前内容在章节列表中的位置
     */
    public void playWk(LinkedHashMap urlMap, int urlIndex, int screen, int position, String title, int playPosition,
                       List<Item> list, OnVideoPlayListener listener, Item item, String authorization) {
        // The screen argument is not used; currentScreen is passed instead.
        setUp(urlMap, urlIndex, currentScreen, title, playPosition, list, listener, item, authorization);
        // Scrolls the chapter list to the chosen row.
        chapterList.setSelection(position);
        startClick();
    }

    /** 与点击开始按钮相同 */
    public void startClick() {
        startButton.performClick();
    }

    /** 更新章节列表与当前内容 */
    public void updateList(List<Item> list, Item item) {
        // A null list keeps the existing rows but still updates the current item and the playing
        // flags.
        if (list != null) {
            items.clear();
            items.addAll(list);
        }
        currentItem = item;
        // Marks exactly the rows whose id equals the current item's id. For example, rows a, b, c
        // with item b leave only b playing; a row with a null id, or a null item, leaves nothing
        // playing.
        for (Item i : items) {
            i.setPlaying(item != null && i.getId() != null && i.getId().equals(item.getId()));
        }
        adapter.notifyDataSetChanged();
    }

    /** 正在播放或暂停时保存当前内容的进度 */
    public void saveProgress() {
        // Reports only while playing or paused, with isCompletion false; with no listener or no
        // current item nothing is sent.
        if (onVideoPlayListener != null && currentItem != null
                && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            onVideoPlayListener.onSaveProgress(getCurrentPositionWhenPlaying(), getDuration(), currentItem, false);
        }
    }

    @Override
    protected void onProgress(int position, int duration) {
        // Uses elapsedRealtime rather than the playback position, so seeking adds no time, and the
        // position and duration arguments are unused. For example, lastTick 10,000 and now 11,500
        // add 1.5 seconds; the first callback after a start only records now.
        long now = SystemClock.elapsedRealtime();
        if (lastTick != 0 && currentItem != null) {
            currentItem.setValidTime(currentItem.getValidTime() + (now - lastTick) / 1000f);
        }
        lastTick = now;
    }

    @Override
    public void setState(int state) {
        // Any state other than playing resets the tick, so the first progress after resuming
        // starts a new interval instead of counting the pause.
        if (state != CURRENT_STATE_PLAYING) {
            lastTick = 0;
        }
        super.setState(state);
        backButton.setVisibility(VISIBLE);
    }

    @Override
    public void onEvent(int type) {
        super.onEvent(type);
        if (type == ON_AUTO_COMPLETE && onVideoPlayListener != null && currentItem != null) {
            // On completion the duration is reported as both position and duration, with
            // isCompletion true.
            onVideoPlayListener.onSaveProgress(getDuration(), getDuration(), currentItem, true);
        } else if (type == ON_CLICK_PAUSE) {
            saveProgress();
        }
    }

    @Override
    protected void setScreen(int screen) {
        super.setScreen(screen);
        backButton.setVisibility(VISIBLE);
        // chapterList is null only while the superclass constructor runs, before this constructor
        // assigns it. The list shows only in full screen and only when there are rows.
        if (chapterList != null) {
            chapterList.setVisibility(screen == SCREEN_WINDOW_FULLSCREEN && !items.isEmpty() ? VISIBLE : GONE);
        }
    }
}

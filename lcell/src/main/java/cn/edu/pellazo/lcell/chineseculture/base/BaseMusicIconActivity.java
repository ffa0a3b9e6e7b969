/*
 * Lays out each page from getLayoutId, places the shared music icon over the content, binds the
 * views and listens for the music-icon broadcast. sendMsg stores the latest state in static fields
 * and then broadcasts it. Each receiving page reads only those statics in refreshMusicIcon and
 * never the Intent extras. onResume refreshes as well, so a page opened after the broadcast still
 * shows the current state.
 */
package cn.edu.pellazo.lcell.chineseculture.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;

/**
 * 带音乐图标的页面基类：在 onCreate 中设置 getLayoutId() 的布局并绑定 ButterKnife（子类的 @BindView 在
 * super.onCreate 之后可用）。后台播放音频时（AudioPlayService 通过 sendMsg 通知 "action.start" /
 * "action.pause" / "action.stop"），页面右下角显示音乐图标，点击打开正在播放的课程。
 */
public abstract class BaseMusicIconActivity extends BaseActivity {

    /**
     * 音乐图标状态的广播，extra "msg" 为 action.start / action.pause / action.stop，"courseId" 为课程 id
     */
    public static final String ACTION_MUSIC_ICON = "cn.edu.pellazo.lcell.chineseculture.action.music_icon";
    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_COURSE_ID = "courseId";

    /**
     * 最近一次收到的播放状态，新打开的页面据此显示图标
     */
    private static String sMsg;
    private static String sCourseId;

    /**
     * Package-private so the binding class in this package can assign it; it is null before
     * binding and after unbind.
     */
    ImageView mMusicIconIv;
    private Unbinder mUnbinder;

    private final BroadcastReceiver mMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMusicIcon();
        }
    };

    /**
     * 页面布局
     */
    public abstract int getLayoutId();

    /**
     * 通知所有页面音频的播放状态
     *
     * @param action   action.start / action.pause / action.stop
     * @param courseId 正在播放的课程
     */
    public static void sendMsg(Context context, String action, String courseId) {
        // The statics are written before the broadcast because receivers read only them; they keep
        // their values for the life of the process, which is how pages created later get the state
        // in onResume.
        sMsg = action;
        sCourseId = courseId;
        Intent intent = new Intent(ACTION_MUSIC_ICON);
        intent.putExtra(EXTRA_MSG, action);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Attaching the icon layout to android.R.id.content after setContentView puts it on top of
        // the page layout, and this must come before ButterKnife.bind, which requires
        // iv_music_icon to exist.
        LayoutInflater.from(this).inflate(R.layout.layout_music_icon, content, true);
        mUnbinder = ButterKnife.bind(this);
        registerReceiver(mMusicReceiver, new IntentFilter(ACTION_MUSIC_ICON));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMusicIcon();
    }

    private void refreshMusicIcon() {
        if (mMusicIconIv == null) {
            return;
        }
        boolean playing = TextUtils.equals(sMsg, "action.start");
        boolean paused = TextUtils.equals(sMsg, "action.pause");
        // Example: start shows the icon at full opacity, pause shows it at half, and stop or no
        // state yet (null) hides it.
        mMusicIconIv.setVisibility(playing || paused ? View.VISIBLE : View.GONE);
        // 暂停时图标变淡
        mMusicIconIv.setAlpha(playing ? 1f : 0.5f);
    }

    void onMusicIconClick() {
        if (!TextUtils.isEmpty(sCourseId)) {
            startActivity(CoursePlayActivity.newIntent(this, sCourseId, 0, true));
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mMusicReceiver);
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }
}

package cn.edu.pellazo.lcell.chineseculture.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 音频相关界面的基类：布局由 getLayoutId() 给出，控件在这里绑定（子类的 @BindView 在 super.onCreate 之后可用）。
 * sendMsg 广播后台音频的播放状态。
 */
public abstract class BaseMusicIconActivity extends BaseActivity {

    /**
     * 播放状态广播：extra "action" 为 action.start / action.pause / action.stop，extra "courseId" 为课程。
     */
    public static final String ACTION_MUSIC_STATE = "action.music.state";

    private Unbinder mUnbinder;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    public static void sendMsg(Context context, String action, String courseId) {
        Intent intent = new Intent(ACTION_MUSIC_STATE);
        intent.putExtra("action", action);
        intent.putExtra("courseId", courseId);
        context.sendBroadcast(intent);
    }
}

/*
 * Hosts MeFragment in a container under a titled toolbar and closes itself when SettingActivity's
 * logout broadcast arrives. The receiver is registered in onCreate and unregistered in onDestroy,
 * so it lives exactly as long as the activity.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.lcell.chineseculture.fragment.MeFragment;

/**
 * 我的：个人信息和菜单（MeFragment）。退出登录后关闭。
 */
public class MeActivity extends BaseMusicIconActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;

    /**
     * Any broadcast matching the ACTION_LOGOUT filter finishes the screen; the intent's contents
     * are not read.
     */
    private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Starts the screen with no extras, since it takes no arguments.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar's own title is blanked, so the only title shown is mTitleTv's text.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getString(R.string.title_me));
        // After recreation the fragment manager restores MeFragment itself; adding it again would
        // stack a second copy in fl_container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, MeFragment.newInstance())
                    .commit();
        }
        // mToolbar and mTitleTv are used right after super.onCreate, so they must already be bound
        // by then.
        registerReceiver(mLogoutReceiver, new IntentFilter(SettingActivity.ACTION_LOGOUT));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(mLogoutReceiver);
        super.onDestroy();
    }
}

/*
 * Base for every page. Each instance listens for the exit broadcast from onCreate to onDestroy and
 * finishes itself when the broadcast arrives, so one broadcast closes every open page. It also
 * switches a page from the title_view bar to a Toolbar when a hidden Toolbar is set.
 */
package cn.edu.pellazo.gx.chineseculture.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.edu.pellazo.gx.chineseculture.R;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * 所有页面的基类。子类自己 setContentView 并绑定 ButterKnife。
 * 收到 "exit.action" 广播（首页连按两次返回键发出）时关闭页面，从而退出程序。
 */
public class BaseActivity extends RxAppCompatActivity {

    public static final String ACTION_EXIT = "exit.action";

    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or a
        // finished page keeps a live receiver.
        registerReceiver(mExitReceiver, new IntentFilter(ACTION_EXIT));
    }

    /**
     * 以 Toolbar 作标题栏的页面显示它；与标题栏页面共用的布局（activity_recent_learn）里它默认隐藏，
     * 此时隐去另一种标题栏 title_view
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // Acts only on a hidden toolbar; a null or already visible toolbar leaves both bars as
        // they are.
        if (toolbar != null && toolbar.getVisibility() != View.VISIBLE) {
            toolbar.setVisibility(View.VISIBLE);
            View titleView = findViewById(R.id.title_view);
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mExitReceiver);
        super.onDestroy();
    }
}

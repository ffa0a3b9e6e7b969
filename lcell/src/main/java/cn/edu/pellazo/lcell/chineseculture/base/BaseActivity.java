/*
 * Gives every screen a receiver for the exit broadcast that lives from onCreate to onDestroy, so
 * one ACTION_EXIT broadcast finishes every screen built on this class that is still alive.
 */
package cn.edu.pellazo.lcell.chineseculture.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * 界面基类：子类自己 setContentView 和 ButterKnife.bind；bindToLifecycle() 让请求随界面的生命周期结束。
 * 首页连按两次返回键发出 "exit.action" 广播，收到后关闭界面，应用随之退出。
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
        registerReceiver(mExitReceiver, new IntentFilter(ACTION_EXIT));
    }

    @Override
    protected void onDestroy() {
        // Must pair with the registration in onCreate, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(mExitReceiver);
        super.onDestroy();
    }
}

/*
 * Turns any broadcast it receives into onLoginFailed on the registered callback; the intent is not
 * read.
 */
package com.nd.smartcan.accountclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.accountclient.core.ILoginCallback;

/**
 * 监听SSO登录失败广播
 */
public class LoginFailReceiver extends BroadcastReceiver {
    private ILoginCallback callback;

    public void setCallback(ILoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no callback set, the broadcast is dropped, so setCallback must run before the
        // broadcast arrives.
        if (callback != null) {
            callback.onLoginFailed();
        }
    }
}

/*
 * On each broadcast, reloads the current user from the database through UCManager, then hands that
 * user to the registered callback.
 */
package com.nd.smartcan.accountclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.ILoginCallback;

/**
 * 监听SSO登录成功广播：重新读取登录应用保存的当前用户，再通知回调
 */
public class LoginSuccessReceiver extends BroadcastReceiver {
    private ILoginCallback callback;

    public void setCallback(ILoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the callback check, so the stored user is reloaded even with no listener,
        // and getCurrentUser below sees it.
        UCManager.getInstance().initCurrentUserFromDBIfExisted();
        if (callback != null) {
            callback.onLoginSuccess(UCManager.getInstance().getCurrentUser());
        }
    }
}

/*
 * Receives a single sign-on outcome: the current user on success, or failure or cancellation
 * without details.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.CurrentUser;

/**
 * SSO登录回调：登录应用广播登录成功、失败或取消后被调用
 */
public interface ILoginCallback {
    void onLoginSuccess(CurrentUser currentUser);

    void onLoginFailed();

    void onLoginCanceled();
}

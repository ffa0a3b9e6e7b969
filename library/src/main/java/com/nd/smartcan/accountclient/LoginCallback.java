/*
 * Receives the outcome of a login: the current user, a cancellation, or an AccountException.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.AccountException;

/**
 * 登录回调
 */
public interface LoginCallback {
    void onSuccess(CurrentUser currentUser);

    void onCanceled();

    void onFailed(AccountException e);
}

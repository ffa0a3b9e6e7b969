/*
 * Decides whether a failed request should be sent again. It matches the server error code in the
 * exception's extra info and runs the matching recovery on the shared UCManager. Recovery runs
 * synchronously inside handle, so the caller waits for it to finish. The result is 1 to repeat the
 * request and 0 to stop.
 */
package com.nd.smartcan.accountclient;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.IRequestDelegate;

/**
 * Handles authentication errors; returns 1 to retry the request, 0 to stop.
 */
class AuthErrorHandler implements ErrorHandler {

    private final UCManager manager;

    AuthErrorHandler(UCManager manager) {
        this.manager = manager;
    }

    @Override
    public int handle(IRequestDelegate requestDelegate, ResourceException exception) {

        // Stays false unless a recovery step finishes, so missing extra info, an empty code or an
        // unrecognised code all give 0.
        boolean retry = false;
        ExtraErrorInfo info = exception.getExtraErrorInfo();
        if (info != null && !TextUtils.isEmpty(info.getCode())) {
            if (info.getCode().equals(Code.AUTH_TOKEN_EXPIRED.getCode())) {
                try {
                    manager.refreshToken();
                    // Reached only if refreshToken returns; when it throws, the failure is logged
                    // and the request is not repeated.
                    retry = true;
                } catch (AccountException ex) {
                    Logger.w("UCManager", "ErrorHandler.handle:" + ex.getErrorMessage());
                }
            } else if (info.getCode().equals(Code.AUTH_INVALID_TIMESTAMP.getCode())) {
                try {
                    manager.updateServerTime();
                    retry = true;
                } catch (AccountException ex) {
                    Logger.w("UCManager", "ErrorHandler.handle:" + ex.getErrorMessage());
                }
            } else if (info.getCode().equals(Code.AUTH_INVALID_TOKEN.getCode())) {
                // No retry on this code: the manager is told the token is invalid and the request
                // ends.
                manager.handleInvalidToken();
            } else if (info.getCode().equals(Code.GUEST_ACCESS_DENIED.getCode())) {

                if (null != manager.guestListener) {
                    Logger.d("UCManager", "onGuestAccessDenied start");
                    long beginTime = System.currentTimeMillis();
                    try {
                        // The listener runs on the request's own thread; any exception it throws
                        // is logged and swallowed, and the request is not repeated.
                        manager.guestListener.onGuestAccessDenied();
                    } catch (Exception e) {
                        Logger.e("UCManager", "onGuestAccessDenied error" + e.getMessage());
                    }
                    Logger.d("UCManager", "onGuestAccessDenied end, time=" + (System.currentTimeMillis() - beginTime) + "ms");
                }
            } else if (info.getCode().equals(Code.AUTH_UNAVAILABLE_TOKEN.getCode())) {
                // requestCount lives on the manager, so all requests share it. Starting from 0,
                // the first 51 such errors each give a retry, counting 1 to 51. The next one
                // resets the count to 0 and calls handleInvalidToken without a retry.
                if (manager.requestCount <= 50) {
                    manager.requestCount++;
                    Logger.w("UCManager", "AUTH_UNAVAILABLE_TOKEN次数：" + manager.requestCount);
                    retry = true;
                } else {
                    Logger.w("UCManager", "AUTH_UNAVAILABLE_TOKEN次数：" + manager.requestCount + "，超过50,通知Token失效");
                    manager.requestCount = 0;
                    manager.handleInvalidToken();
                }
            }
        }

        return retry ? 1 : 0;
    }
}

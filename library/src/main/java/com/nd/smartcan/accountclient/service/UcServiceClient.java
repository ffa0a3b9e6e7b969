/*
 * Offers a binding API for the UC service but binds nothing. bindToService only logs a warning and
 * returns a token holding the context, and getCurrentUser always returns null. refreshToken and
 * updateServerTime always end by calling the callback's onError.
 */
package com.nd.smartcan.accountclient.service;

import android.content.Context;
import android.os.RemoteException;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 非主进程访问主进程UC服务的客户端。
 * 本工程中没有提供UC服务的主进程组件，因此没有可绑定的服务：取当前用户得到null，
 * 刷新令牌与更新服务器时间都以onError回调结束。
 */
public final class UcServiceClient {

    private UcServiceClient() {
    }

    /**
     * 绑定凭据
     */
    public static final class ServiceToken {
        final Context context;

        ServiceToken(Context context) {
            this.context = context;
        }
    }

    public static ServiceToken bindToService(Context context) {
        Logger.w("UcServiceClient", "no UC service to bind in this process");
        return new ServiceToken(context);
    }

    public static void unbindFromService(ServiceToken token) {
    }

    public static CurrentUser getCurrentUser() {
        return null;
    }

    public static void refreshToken(IUcCallback callback) {
        notifyError(callback);
    }

    public static void updateServerTime(IUcCallback callback) {
        notifyError(callback);
    }

    /**
     * A RemoteException from the callback is logged, not thrown, so refreshToken and
     * updateServerTime never propagate it.
     */
    private static void notifyError(IUcCallback callback) {
        try {
            callback.onError();
        } catch (RemoteException e) {
            Logger.w("UcServiceClient", e.getMessage());
        }
    }
}

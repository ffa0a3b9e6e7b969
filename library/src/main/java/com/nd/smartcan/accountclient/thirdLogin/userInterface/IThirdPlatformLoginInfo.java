/*
 * Carries the user id, access and refresh tokens and expiry time a platform returns.
 */
package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 第三方平台的登录结果
 */
public interface IThirdPlatformLoginInfo {
    String getUserID();

    String getAccessToken();

    String getRefreshToken();

    long getInvalidTime();
}

/*
 * Supplies the app credentials, redirect URL, scope, platform type and extra info for one
 * third-party login.
 */
package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 第三方登录参数
 */
public interface IThirdLoginParam {
    String getAppKey();

    String getAppSecret();

    String getExtraInfo();

    String getPlatformType();

    String getRedirectURL();

    String getScope();
}

/*
 * Drives one platform's third-party login. doAuth starts it from an Activity and reports through
 * the listener, authorizeCallBack receives the Activity result, and doLogoutSync ends the session.
 */
package com.nd.smartcan.accountclient.thirdLogin.userInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;

/**
 * 第三方平台的认证处理（由第三方登录组件实现）
 */
public interface IThirdPlatformAuthBase {
    void doAuth(Activity activity, IThirdPlatformLoginListener listener) throws ErrorParamException;

    void doLogoutSync(Context context, IThirdPlatformLoginInfo loginInfo);

    void authorizeCallBack(int requestCode, int resultCode, Intent data);

    void handleIntent(Activity activity, IThirdLoginParam param);
}

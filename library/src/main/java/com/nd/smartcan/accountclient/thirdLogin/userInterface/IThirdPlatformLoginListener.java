/*
 * Receives a third-party authentication's outcome; each method also gets back the parameters that
 * started it.
 */
package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 第三方平台认证的结果监听
 */
public interface IThirdPlatformLoginListener {
    void onSuccess(IThirdPlatformLoginInfo result, int platform, IThirdLoginParam loginParams);

    void onCancel(int source, IThirdLoginParam param);

    void onFail(int error, int stage, IThirdLoginParam param);
}

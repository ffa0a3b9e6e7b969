/*
 * Picks the platform authentication handler that matches a set of third-party login parameters.
 */
package com.nd.smartcan.accountclient.thirdLogin;

import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformAuthBase;

/**
 * 第三方登录组件的工厂：按登录参数给出对应平台的认证处理
 */
public interface IThirdPlatformAuthFactory {
    IThirdPlatformAuthBase getThirdLoginHandler(IThirdLoginParam param);
}

package com.nd.slp.tp.sdk;

/**
 * 登录后要执行的任务
 * @ingroupGUIDE_ND_SLP_SDK_LOGIN
 *
 */
public interface LoginTask {
    /**
     * 需要执行的登陆后的任务
     *
     * @ingroupGUIDE_ND_SLP_SDK_LOGIN
     */
    void doSth();
}

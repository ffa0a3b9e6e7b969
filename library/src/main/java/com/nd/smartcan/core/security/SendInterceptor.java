package com.nd.smartcan.core.security;

/**
 * 请求发送拦截器。注册并启用后（AppDelegate.registerSendInterceptor / registerSendInterceptorStatus），
 * 每个请求发送前都会询问它，返回true则取消该请求
 */
public abstract class SendInterceptor {

    /**
     * @return true 拦截（取消）本次请求
     */
    public abstract boolean intercept();
}

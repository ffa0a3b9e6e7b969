/*
 * Static entry point that builds API service proxies by delegating to RetrofitClient; the private
 * constructor prevents instances.
 */
package cn.edu.pellazo.gx.chineseculture.network;

import android.content.Context;

/**
 * 接口代理的入口，与 RetrofitClient 同一套客户端：登录后带用户令牌，否则带客户端凭证。
 */
public class ServiceGenerator {

    private ServiceGenerator() {
    }

    /**
     * api/ 下的接口
     */
    public static <S> S createService(Class<S> serviceClass, Context context) {
        return RetrofitClient.createApi(serviceClass);
    }

    /**
     * uc/ 下的令牌接口
     */
    public static <S> S createService4Token(Class<S> serviceClass) {
        // Delegates straight to RetrofitClient.createService4Token and needs no Context.
        return RetrofitClient.createService4Token(serviceClass);
    }
}

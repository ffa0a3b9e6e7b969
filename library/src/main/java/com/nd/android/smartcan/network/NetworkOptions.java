package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.base.UrlConverter;

/**
 * 对Network做可选的设置
 *
 */
public class NetworkOptions {

    /**
     * This setting is global and read on every request. It is not volatile, so a change made on
     * another thread is not guaranteed to be visible.
     */
    private static UrlConverter urlConverter = null;

    /** 获得DNS替换实现类 */
    public static UrlConverter getUrlConverter() {
        return NetworkOptions.urlConverter;
    }

    /** 注册DNS替换实现类，全局有效 */
    public static void setUrlConverter(UrlConverter urlConverter) {
        NetworkOptions.urlConverter = urlConverter;
    }
}

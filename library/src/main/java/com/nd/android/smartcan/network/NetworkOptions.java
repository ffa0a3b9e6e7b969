/*
 * Holds global network settings: a process-wide URL converter and a system-property override for
 * request servers, both read by NetworkClientImpl.execute.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.base.UrlConverter;

/**
 * 对Network做可选的设置
 *
 */
public class NetworkOptions {

    private static UrlConverter urlConverter = null;

    /** 获得DNS替换实现类 */
    public static UrlConverter getUrlConverter() {
        return NetworkOptions.urlConverter;
    }

    /** 注册DNS替换实现类，全局有效 */
    public static void setUrlConverter(UrlConverter urlConverter) {
        NetworkOptions.urlConverter = urlConverter;
    }

    /** 服务器设置的系统属性名，值如 http://127.0.0.1:8080 */
    public static final String SERVER_SETTING = "library.server";

    /** 设置了{@link #SERVER_SETTING}时把url的协议与主机换成它，否则原样返回 */
    public static String server(String url) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^https?://[^/?#]+", server);
    }
}

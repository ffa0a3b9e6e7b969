/*
 * Describes a request that can be stored and sent later: its method, final URL and body can be
 * read back, and isError reports whether the last send failed.
 */
package com.nd.smartcan.core.restful;

/**
 * 可保存后再发送的HTTP请求（离线待发请求等使用）
 */
public interface IHttpClientInterface {

    /**
     * @param method GET、POST、PUT、DELETE或PATCH
     */
    void setMethod(String method);

    String getMethodString();

    /**
     * @return 绑定参数后的请求地址
     */
    String getFinalUrl();

    /**
     * @return 请求体字符串，没有时为空串
     */
    String getPostFields();

    /**
     * 发送请求
     *
     * @return 成功为true
     */
    boolean sendRequest();

    /**
     * @return 上次发送是否出错
     */
    boolean isError();
}

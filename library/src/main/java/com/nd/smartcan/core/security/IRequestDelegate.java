package com.nd.smartcan.core.security;

/**
 * 发送前处理与错误处理看到的请求
 */
public interface IRequestDelegate {

    /**
     * @return 主机（含端口）
     */
    String getHost();

    /**
     * @return 主机之后的路径与查询串
     */
    String getURI();

    /**
     * @return 请求方式，取值同NetworkRequest.method(int)：0 get，1 post，2 put，3 delete，7 patch ...
     */
    int getMethod();

    /**
     * 设置请求头（名为Cookie时设置cookie）
     */
    void setRequestHead(String name, String value);
}

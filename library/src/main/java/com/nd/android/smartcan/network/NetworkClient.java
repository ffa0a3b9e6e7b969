package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.exception.PerformException;

import org.apache.http.HttpResponse;

/**
 * 网络客户端：执行一个请求，返回2xx的响应，其他情况抛出异常
 */
public interface NetworkClient {

    /**
     * @param networkRequest 请求
     * @return 2xx的响应，其实体可直接读流
     * @throws PerformException 连接失败、超时，或非2xx响应（可通过getResponse取得响应）
     */
    HttpResponse performRequest(NetworkRequest networkRequest) throws PerformException;
}

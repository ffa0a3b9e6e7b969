/*
 * Thrown when the server did answer: it always carries the response, and the IOException variant
 * also keeps the error raised while reading it.
 */
package com.nd.android.smartcan.network.exception;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * 服务端返回了非2xx的状态码，或读取响应时出错
 */
public class NetworkException extends PerformException {

    public NetworkException(HttpResponse response) {
        super(response);
    }

    public NetworkException(HttpResponse response, IOException cause) {
        super(response, cause);
    }
}

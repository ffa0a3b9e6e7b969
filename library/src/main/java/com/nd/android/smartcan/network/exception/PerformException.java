/*
 * Base of the request failures. Subclasses pick a constructor, and those without a response leave
 * it null, which is how callers tell a missing connection from an error status.
 */
package com.nd.android.smartcan.network.exception;

import org.apache.http.HttpResponse;

/**
 * 请求执行失败。服务端有响应时可通过{@link #getResponse()}取得
 */
public class PerformException extends Exception {

    /**
     * Fixed at construction; non-null only when built with a response.
     */
    private final HttpResponse response;

    public PerformException() {
        this.response = null;
    }

    public PerformException(Throwable cause) {
        super(cause);
        this.response = null;
    }

    public PerformException(HttpResponse response) {
        this.response = response;
    }

    public PerformException(HttpResponse response, Throwable cause) {
        super(cause);
        this.response = response;
    }

    /**
     * @return 服务端的响应，没有连上服务端时为null
     */
    public HttpResponse getResponse() {
        return response;
    }
}

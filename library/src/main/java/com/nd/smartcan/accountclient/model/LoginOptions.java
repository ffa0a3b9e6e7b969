/*
 * Holds four integer settings for an authentication request: connection timeout, read timeout,
 * retry attempts and retry delay. They are set together through the four-argument constructor or
 * one at a time through the setters. Values are stored and returned exactly as given, with no unit
 * conversion or range check.
 */
package com.nd.smartcan.accountclient.model;

/**
 * 请求认证配置
 *
 */
public class LoginOptions {

    /**
     * 连接超时时间
     */
    private int mConnectionTimeout;

    /**
     * 读取超时时间
     */
    private int mReadTimeout;

    /**
     * 重试次数
     */
    private int mRetryAttempts = -1;

    /**
     * 重试间隔
     */
    private int mRetryDelays;

    /**
     * With this constructor, retry attempts stays at its initializer value of -1, while the
     * timeouts and the retry delay stay at 0.
     */
    public LoginOptions() {
    }

    public LoginOptions(int connectionTimeout, int readTimeout, int retryAttempts, int retryDelays) {
        this.mConnectionTimeout = connectionTimeout;
        this.mReadTimeout = readTimeout;
        this.mRetryAttempts = retryAttempts;
        this.mRetryDelays = retryDelays;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public int getRetryAttempts() {
        return mRetryAttempts;
    }

    public int getRetryDelays() {
        return mRetryDelays;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.mConnectionTimeout = connectionTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.mReadTimeout = readTimeout;
    }

    public void setRetryAttempts(int retryAttempts) {
        this.mRetryAttempts = retryAttempts;
    }

    public void setRetryDelays(int retryDelays) {
        this.mRetryDelays = retryDelays;
    }
}

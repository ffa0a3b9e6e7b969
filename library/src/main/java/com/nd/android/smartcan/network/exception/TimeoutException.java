/*
 * Has neither a response nor a cause, since it uses the empty base constructor.
 */
package com.nd.android.smartcan.network.exception;

/**
 * 连接或读取超时
 */
public class TimeoutException extends PerformException {

    public TimeoutException() {
        super();
    }
}

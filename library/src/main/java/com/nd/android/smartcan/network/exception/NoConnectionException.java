/*
 * Wraps the IOException from a failed connection; no response exists, so getResponse returns null.
 */
package com.nd.android.smartcan.network.exception;

import java.io.IOException;

/**
 * 无法连接服务端
 */
public class NoConnectionException extends PerformException {

    public NoConnectionException(IOException cause) {
        super(cause);
    }
}

/*
 * Extends IOException so DNS parse failures travel through the same I/O error handling; it keeps
 * only a message.
 */
package com.nd.android.smartcan.network.exception;

import java.io.IOException;

/**
 * DNS报文格式错误
 */
public class WireParseException extends IOException {

    public WireParseException(String message) {
        super(message);
    }
}

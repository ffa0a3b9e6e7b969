/*
 * Enumerates server error codes, each carrying its full code string from getCode for comparison
 * with the code in error info.
 */
package com.nd.smartcan.accountclient.core;

/**
 * UC服务端的错误码（ExtraErrorInfo.getCode()）
 */
public enum Code {
    AUTH_TOKEN_EXPIRED("UC/AUTH_TOKEN_EXPIRED"),
    AUTH_INVALID_TIMESTAMP("UC/AUTH_INVALID_TIMESTAMP"),
    AUTH_INVALID_TOKEN("UC/AUTH_INVALID_TOKEN"),
    AUTH_UNAVAILABLE_TOKEN("UC/AUTH_UNAVAILABLE_TOKEN"),
    GUEST_ACCESS_DENIED("UC/GUEST_ACCESS_DENIED");

    private final String code;

    Code(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

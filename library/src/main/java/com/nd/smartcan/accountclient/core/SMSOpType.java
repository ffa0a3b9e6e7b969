/*
 * Wraps an integer op_type for SMS code requests; it is fixed at construction.
 */
package com.nd.smartcan.accountclient.core;

/**
 * 短信验证码的操作类型，id为发给服务端的op_type
 */
public final class SMSOpType {
    public final int id;

    public SMSOpType(int id) {
        this.id = id;
    }
}

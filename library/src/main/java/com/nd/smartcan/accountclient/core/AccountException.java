/*
 * Wraps the Status and server ExtraErrorInfo of a failed account operation, building the exception
 * message from them once, at construction.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.Status;

/**
 * 帐号操作的异常：请求的状态与服务端返回的扩展错误信息
 */
public class AccountException extends Exception {

    private final Status status;

    private final ExtraErrorInfo extraErrorInfo;

    public AccountException(Status status, ExtraErrorInfo extraErrorInfo) {
        super(message(status, extraErrorInfo));
        this.status = status;
        this.extraErrorInfo = extraErrorInfo;
    }

    /**
     * Takes the first non-empty value of info message, then info code, then status code plus
     * description; for example, no info with status code 401 and description Unauthorized gives
     * "401 Unauthorized", and a null status gives "".
     */
    private static String message(Status status, ExtraErrorInfo info) {
        if (info != null && info.getMessage() != null && info.getMessage().length() > 0) {
            return info.getMessage();
        }
        if (info != null && info.getCode() != null && info.getCode().length() > 0) {
            return info.getCode();
        }
        return status == null ? "" : status.getCode() + " " + status.getDescription();
    }

    /**
     * 错误信息：服务端的message，无则为错误码，再无则为状态码及描述
     */
    public String getErrorMessage() {
        // Returns the message fixed by the constructor.
        return getMessage();
    }

    public Status getStatus() {
        return status;
    }

    public ExtraErrorInfo getExtraErrorInfo() {
        return extraErrorInfo;
    }
}

/*
 * Checked exception that carries only an integer error code, set by its constructor.
 */
package com.nd.smartcan.accountclient.thirdLogin.common;

/**
 * <p>Title:   异常参数 Exception</p>
 */
public final class ErrorParamException extends Exception {
    private int miErrCode = 0;

    public ErrorParamException(int errCode) {
        miErrCode = errCode;
    }

    public int getErrCode() {
        return miErrCode;
    }
}

/*
 * Checked exception that carries only a message, with no cause or code.
 */
package com.nd.smartcan.frame.exception;

/**
 * 框架业务异常的基类
 */
public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }
}

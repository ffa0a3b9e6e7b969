/*
 * Checked exception carrying an integer error code and an optional wrapped exception, which is
 * held in its own field rather than passed to the superclass as the cause.
 */
package com.nd.smartcan.datalayer.exception;

/**
 * 异常类
 */
public class SdkException extends Exception  {
	
	
	
    public int code;
    private Exception exception;

    // 错误码分段
    public static final int SYSTEM_CODE_SEGMENT = 100;
    public static final int CACHE_NOT_RESULT = 20;
    public static final int SERVER_ERROR = 21;

    public SdkException(int code, String errMsg) {
    	
        // Leaves the wrapped exception null, so getException returns null.
        this(code, errMsg, null);
    }

    public SdkException(int code, String errMsg, Exception e) {
        super(errMsg);
        this.code = code;
        this.exception = e;
    }

    public int getCode() {
        return code;
    }

    public Exception getException() {
        return exception;
    }
}

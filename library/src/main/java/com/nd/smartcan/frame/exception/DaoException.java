/*
 * Wraps data-access failures in one exception type that carries an integer code, an optional REST
 * Status and optional extra error info. Resource failures get the code CLIENT_RESOURCE_EXCEPTION
 * together with the status and extra info of the ResourceException, whether that exception is
 * passed in directly or nested inside an SdkException. getMessage prefers the extra info's message
 * over the plain reason.
 */
package com.nd.smartcan.frame.exception;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.datalayer.exception.SdkException;

/**
 * 异常处理
 */
public final class DaoException extends BaseException {

	/**
	 * 客户端请求异常
	 */
	public static final int CLIENT_RESOURCE_EXCEPTION = 1000;

	/**
	 * Either the caller's code, the SDK exception's code, or CLIENT_RESOURCE_EXCEPTION when a
	 * ResourceException is the source.
	 */
	private int code;

	private Status status;

    private ExtraErrorInfo extraErrorInfo;

	public DaoException(int code, String reason) {
		super(reason);
		this.code = code;
	}

    /**
     * Delegates to the code/reason constructor first, then copies the status and extra info, so
     * getMessage will report the extra info's message whenever it is non-null.
     */
    public DaoException(ResourceException e) {
        this(CLIENT_RESOURCE_EXCEPTION, e.getMessage());
        this.status = e.getStatus();
        this.extraErrorInfo = e.getExtraErrorInfo();
    }

    /**
     * Starts from the SDK's own code and message, and overrides the code and fills status and
     * extra info only when the wrapped exception is a ResourceException; otherwise status and
     * extra info stay null.
     */
    public DaoException(SdkException e) {
        this(e.code, e.getMessage());
        if((e != null) && (e.getException() != null) && (e.getException() instanceof ResourceException)) {
            this.code = CLIENT_RESOURCE_EXCEPTION;
            ResourceException sre = (ResourceException) e.getException();
            this.status = sre.getStatus();
            this.extraErrorInfo = sre.getExtraErrorInfo();
        }
    }

    /**
     * @return code
     */
    public int getCode() {
        return code;
    }

    /**
     * @return extraErrorInfo
     */
    public ExtraErrorInfo getExtraErrorInfo() {
        return extraErrorInfo;
    }

    /**
     * @return message
     */
    @Override
    public String getMessage(){
        // Example: reason "timeout" with extra info whose message is "bad token" yields "bad
        // token"; with no extra info it yields "timeout".
        return (extraErrorInfo == null) ? super.getMessage() : extraErrorInfo.getMessage();
    }

    /**
     * @return status
     */
    public Status getStatus() {
        return status;
    }

    /**
     * @param extraErrorInfo
     */
    public void setExtraErrorInfo(ExtraErrorInfo extraErrorInfo) {
        // Replacing or clearing this changes what getMessage returns afterwards.
        this.extraErrorInfo = extraErrorInfo;
    }

}

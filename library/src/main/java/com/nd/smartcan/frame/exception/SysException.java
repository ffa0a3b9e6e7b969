/*
 * A general system exception: a plain Exception subclass whose four constructors pass message and
 * cause straight through.
 */
package com.nd.smartcan.frame.exception;

/**
 * 类说明  系统异常
 */
public class SysException extends Exception {
	public SysException() {
		super();
	}

	public SysException(String message) {
		super(message);
	}

	public SysException(String message, Throwable cause) {
		super(message, cause);
	}

	public SysException(Throwable cause) {
		super(cause);
	}
}

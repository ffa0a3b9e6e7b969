/*
 * Unchecked exception that carries only a detail message, with no code or cause.
 */
package com.nd.smartcan.datalayer.exception;

/**
 * 运行时SDK异常
 * 
 */
public class SdkRuntimeException extends RuntimeException {

	public SdkRuntimeException(String detailedMessage) {
		super(detailedMessage);
	}
}

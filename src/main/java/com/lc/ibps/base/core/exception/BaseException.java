/*
 * Unchecked exception for platform errors, built from a message or wrapping a cause.
 */
package com.lc.ibps.base.core.exception;

/**
 * 平台的运行时异常。
 */
public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}
}

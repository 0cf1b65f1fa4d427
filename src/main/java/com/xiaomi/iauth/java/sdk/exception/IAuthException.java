/*
 * Checked exception that carries an ErrorCode along with the usual message and cause.
 */
package com.xiaomi.iauth.java.sdk.exception;

public class IAuthException extends Exception {
	private static final long serialVersionUID = 1L;
	private final ErrorCode code;
	
	public IAuthException(ErrorCode code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public IAuthException(ErrorCode code, String message) {
		super(message);
		this.code = code;
	}
	
	/**
	 * Uses the code's description as the message, so code must not be null here.
	 */
	public IAuthException(ErrorCode code) {
		super(code.getDescription());
		this.code = code;
	}

	public ErrorCode getCode() {
		return code;
	}
}

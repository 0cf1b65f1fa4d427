/*
 * Checked exception that attaches an SDKErrorCode to a message and optional cause; getCode returns
 * the code unchanged.
 */
package com.xiaomi.iauth.java.sdk.exception;

public class IAuthSDKException  extends Exception{
	private static final long serialVersionUID = 1L;
	private final SDKErrorCode code;
	public IAuthSDKException(SDKErrorCode code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
		
	}
	
	/**
	 * Nothing checks the code, so it may be null.
	 */
	public IAuthSDKException(SDKErrorCode code, String message) {
		super(message);
		this.code = code;
	}

	public SDKErrorCode getCode() {
		return code;
	}
}

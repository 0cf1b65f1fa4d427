/*
 * Unchecked exception that carries only a message, with no error code.
 */
package com.xiaomi.iauth.java.sdk.exception;

/**
 * 运行时异常
 * 
 */
public class IAuthSDKRuntimeException extends RuntimeException {
    public IAuthSDKRuntimeException(String message) {
        super(message);
    }
}

// Stand-in for the maker's end-to-end encryption SDK error (com.xiaomi.e2ee): carries the SDK's error code.
package com.xiaomi.e2ee;

public class E2EEException extends Exception {
    public static final int ERROR_NOT_AVAILABLE = -1;

    public final int errorCode;

    public E2EEException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}

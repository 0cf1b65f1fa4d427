// Stands for the error type of Xiaomi's KeyCenter client (key-management service), which no
// registry serves.
package com.xiaomi.keycenter.common.iface;

public class DataProtectionException extends Exception {
    public DataProtectionException(String message) {
        super(message);
    }

    public DataProtectionException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: an error of its cloud requests (CipherException).
package com.xiaomi.micloudsdk.exception;

public class CipherException extends Exception {
    public CipherException(String message) {
        super(message);
    }
}

// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: an error of its cloud requests (FileTooLargeException).
package com.xiaomi.micloudsdk.exception;

public class FileTooLargeException extends Exception {
    public FileTooLargeException(String message) {
        super(message);
    }
}

package com.miui.todo.cloudservice;

// Sync failure that carries the time after which it may be retried
public class RetriableSyncException extends Exception {
    /**
     * Set once by the package-private constructor and read by callers as a public field.
     */
    public long mRetryTime;

    RetriableSyncException(String reason, long retryTime) {
        super(reason);
        mRetryTime = retryTime;
    }
}

/*
 * Sync failure that carries a recoverable flag and an optional wrapped exception. The flag is true
 * unless a constructor is given false.
 */
package com.miui.notes.cloudservice;

public class NoteSyncException extends Exception {
    private static final long serialVersionUID = 1L;

    private boolean mRecoverable;

    private Exception mInnerException;

    public NoteSyncException(String detailMessage) {
        this(detailMessage, null, true);
    }

    public NoteSyncException(String detailMessage, boolean recoverable) {
        this(detailMessage, null, recoverable);
    }

    /**
     * The inner exception is kept in its own field and not passed as the Throwable cause, so read
     * it through getInnerException.
     */
    public NoteSyncException(String detailMessage, Exception innerException, boolean recoverable) {
        super(detailMessage);

        mInnerException = innerException;

        mRecoverable = recoverable;
    }

    public NoteSyncException(Exception innerException) {
        this(innerException, true);
    }

    /**
     * With only an inner exception, the message is null.
     */
    public NoteSyncException(Exception innerException, boolean recoverable) {
        this(null, innerException, recoverable);
    }

    public Exception getInnerException() {
        return mInnerException;
    }

    public boolean isRecoverable() {
        return mRecoverable;
    }

    public void setRecoverable(boolean recoverable) {
        mRecoverable = recoverable;
    }
}

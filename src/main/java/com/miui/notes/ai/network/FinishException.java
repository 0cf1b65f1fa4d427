/*
 * Checked exception with an optional message and cause; its four constructors pass straight
 * through to the matching Exception constructors.
 */
package com.miui.notes.ai.network;

public class FinishException extends Exception {

    public FinishException() {
        super();
    }

    public FinishException(String message) {
        super(message);
    }

    public FinishException(String message, Throwable cause) {
        super(message, cause);
    }

    public FinishException(Throwable cause) {
        super(cause);
    }

}

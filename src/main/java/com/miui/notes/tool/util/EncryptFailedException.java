/*
 * Checked exception for a failed encryption, carrying a message and optionally the underlying
 * cause.
 */
package com.miui.notes.tool.util;

public class EncryptFailedException extends Exception {

    private static final long serialVersionUID = 2L;

    public EncryptFailedException(String s) {
        super(s);
    }

    public EncryptFailedException(String s, Throwable ex) {
        super(s, ex);
    }
}

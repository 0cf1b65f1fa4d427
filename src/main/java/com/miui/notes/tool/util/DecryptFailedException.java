/*
 * Checked exception for a failed decryption, carrying a message and optionally the underlying
 * cause.
 */
package com.miui.notes.tool.util;

public class DecryptFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    public DecryptFailedException(String s) {
        super(s);
    }

    public DecryptFailedException(String s, Throwable ex) {
        super(s, ex);
    }
}

/*
 * The only method always throws NullPointerException, since throw null throws one.
 */
package com.dordabex.encryptionlib.stub;

public class ThrowingStub {

    public void throwUnconditionally() {
        throw null;
    }
}

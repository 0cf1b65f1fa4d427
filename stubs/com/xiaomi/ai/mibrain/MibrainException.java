// Stand-in for the error type of the maker's Mibrain speech engine and voice detector.
package com.xiaomi.ai.mibrain;

public class MibrainException extends Exception {
    public MibrainException(String message) {
        super(message);
    }
}

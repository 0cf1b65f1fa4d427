package com.xiaomi.aiinput;

public final class R {
    /**
     * Cannot be instantiated
     */
    private R() {
        // Empty constructor
    }
}

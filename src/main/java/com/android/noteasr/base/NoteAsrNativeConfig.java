/*
 * Exposes the client id, sign secret and API key from the native library noteasrconfig, which the
 * static block loads the first time the class is used.
 */
package com.android.noteasr.base;

final class NoteAsrNativeConfig {
    static {
        System.loadLibrary("noteasrconfig");
    }

    private NoteAsrNativeConfig() {
    }

    public static native String getClientId(boolean isGlobal);

    public static native String getSignSecret(boolean isGlobal);

    public static native String getApiKey(boolean isGlobal, boolean debugKey);
}

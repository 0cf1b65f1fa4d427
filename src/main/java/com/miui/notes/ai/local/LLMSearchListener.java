/*
 * Callbacks reporting a device search's outcome: connected, disconnected, or failed with an error
 * code.
 */
package com.miui.notes.ai.local;

public interface LLMSearchListener {
    void onConnected();
    void onDisConnected();
    void onFailed(int error);
}

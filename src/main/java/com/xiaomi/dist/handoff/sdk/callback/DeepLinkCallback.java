package com.xiaomi.dist.handoff.sdk.callback;

/**
 * Saves the page state that travels with a deep link, and restores it on the receiving side.
 */
public interface DeepLinkCallback {
    byte[] onSaveState();

    void onRestoreState(byte[] state);
}

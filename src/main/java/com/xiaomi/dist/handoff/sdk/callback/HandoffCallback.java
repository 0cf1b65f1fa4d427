package com.xiaomi.dist.handoff.sdk.callback;

/**
 * Told how a published handoff session ends.
 */
public interface HandoffCallback {
    void onHandoffDone();

    void onError(int errorCode, String errorMsg);
}

package com.xiaomi.xms.ai.recorder.callback;

/**
 * Told once when a bindService call of AIRecorderServiceConnection connects.
 */
public interface BindServiceCallback {
    void onServiceConnected();
}

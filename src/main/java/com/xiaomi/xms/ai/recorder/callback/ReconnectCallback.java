package com.xiaomi.xms.ai.recorder.callback;

/**
 * Told the service once it is bound (null if the bind did not give one).
 */
public interface ReconnectCallback<T> {
    void onReconnect(T service);
}

package com.galnolia.HTREngine.sdk;

/**
 * Result of the engine's licence check, reported after {@link Engine#start()}.
 */
public interface EngineAuthenticateCallback {
    void success(String code, String msg);

    void onError(Exception e, String msg);
}

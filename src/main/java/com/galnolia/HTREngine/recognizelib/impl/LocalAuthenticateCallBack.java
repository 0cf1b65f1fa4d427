package com.galnolia.HTREngine.recognizelib.impl;

import com.dordabex.encryptionlib.AuthenticateCallBack;

/**
 * Hands the licence check's result to the engine that asked for it: a refusal leaves the engine
 * invalid.
 */
public class LocalAuthenticateCallBack implements AuthenticateCallBack {

    /** An engine that is told whether its licence was granted. */
    public interface EngineAuthorInterface {
        void setInvalidate(boolean invalidate);
    }

    private final EngineAuthorInterface engine;

    public LocalAuthenticateCallBack(EngineAuthorInterface engine) {
        this.engine = engine;
    }

    @Override
    public void onSuccess(String code, String msg) {
        engine.setInvalidate(false);
    }

    @Override
    public void onFail(String code, String msg) {
        engine.setInvalidate(true);
    }
}

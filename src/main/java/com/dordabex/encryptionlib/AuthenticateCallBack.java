package com.dordabex.encryptionlib;

/**
 * Result of the engine's licence authentication: a result code and its message.
 */
public interface AuthenticateCallBack {
    void onFail(String resultCode, String resultMessage);

    void onSuccess(String resultCode, String resultMessage);
}

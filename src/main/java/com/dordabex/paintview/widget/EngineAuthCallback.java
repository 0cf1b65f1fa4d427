/*
 * Receives the result of an authentication request and passes its result code to an AsaDrawEngine.
 * onSuccess and onFail do the same thing, and both ignore the message.
 */
package com.dordabex.paintview.widget;

import com.dordabex.encryptionlib.AuthenticateCallBack;

import java.lang.ref.WeakReference;

/**
 * 引擎授权回调
 */
public class EngineAuthCallback implements AuthenticateCallBack {

    /**
     * The engine is held weakly so a pending callback does not keep it alive. Once the engine has
     * been collected, both callbacks drop the result.
     */
    private WeakReference<AsaDrawEngine> drawEngineWeakReference;

    public EngineAuthCallback(AsaDrawEngine drawEngine) {
        this.drawEngineWeakReference = new WeakReference<>(drawEngine);
    }

    @Override
    public void onFail(String resultCode, String resultMessage) {
        AsaDrawEngine drawEngine = drawEngineWeakReference.get();
        if (null != drawEngine) {
            drawEngine.setListenerResultCode(resultCode);
        }
    }


    @Override
    public void onSuccess(String resultCode, String resultMessage) {
        AsaDrawEngine drawEngine = drawEngineWeakReference.get();
        if (null != drawEngine) {
            drawEngine.setListenerResultCode(resultCode);
        }
    }

}

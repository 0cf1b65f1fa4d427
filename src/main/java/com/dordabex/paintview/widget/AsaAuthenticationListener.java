package com.dordabex.paintview.widget;

/**
 * Told the engine's authentication result code.
 */
public interface AsaAuthenticationListener {
    void onResultCode(String resultCode);
}

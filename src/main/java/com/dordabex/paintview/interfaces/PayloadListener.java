/*
 * Callback that receives a Payload.
 */
package com.dordabex.paintview.interfaces;

public interface PayloadListener {
    void onPayload(Payload callback);
}

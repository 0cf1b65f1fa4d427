package com.miui.notes.ai.network.fake;

import com.miui.notes.ai.data.DataListener;

/**
 * The request path of a request type that no AI service answers: nothing is sent, and the listener
 * is told at once that the request is over.
 */
public class FakeNetworkUtils {
    public void startRequest(DataListener listener) {
        if (listener != null) {
            listener.finishListen();
        }
    }
}

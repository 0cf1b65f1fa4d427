/*
 * Binder callback stub for the recorder service; its amplitude, state-change and error callbacks
 * all have empty bodies, so every notification it receives is ignored.
 */
package com.xiaomi.xms.ai.recorder.callback;

import com.android.soundrecorder.ai.base.IAIRecorderServiceCallback;

public class AIRecorderServiceCallback extends IAIRecorderServiceCallback.Stub {
    public AIRecorderServiceCallback() {
    }

    @Override
    public void onAmplitudeChanged(double amplitude, int elapsedTime) {

    }

    @Override
    public void onStateChanged(int newState, long totalDuration) {

    }

    @Override
    public void onErrorOccurred(int errorCode, String remark) {

    }
}

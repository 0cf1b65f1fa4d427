// Stand-in for the maker's Mibrain speech engine (speech recognition on its cloud service, opened
// with the app's client id and keys). No such service here: each request is answered through the
// listener's onError with "speech engine not available", and the audio handed on is dropped.
package com.xiaomi.ai;

import android.content.Context;

public class SpeechEngine {

    /** The step of the engine's work an error belongs to. */
    public enum ProcessStage {
    }

    private AsrListener listener;

    private SpeechEngine() {
    }

    public static SpeechEngine createEngine(Context context, int engineType, String clientId,
            String signSecret, String apiKey, int authType) {
        return new SpeechEngine();
    }

    public void setAsrLisnter(AsrListener listener) {
        this.listener = listener;
    }

    public void setEnv(int env) {
    }

    public void listenSpeech(AsrRequest request) {
        if (listener != null) {
            SpeechError error = new SpeechError(null);
            error.errType = SpeechError.ERR_TYPE_ENGINE;
            error.errCode = SpeechError.ERR_UNKNOWN;
            error.errMsg = "speech engine not available";
            listener.onError(error);
        }
    }

    public void addBuffer(byte[] buffer, int offset, int length) {
    }

    public void endSpeech() {
    }

    public void forceStop() {
    }

    public void release() {
        listener = null;
    }
}

package com.xiaomi.xms.ai.recorder.callback;

import com.android.soundrecorder.ai.base.bean.AISentence;

import java.util.List;

/**
 * What a caller of AIRecorderManager.initAIRecognizeEngine is told about recognition.
 */
public interface AIRecognizeCallback {
    void onError(int taskId, String error);

    void onEvent(int taskId, String event);

    void onRecognizeStatusChange(int status, List sentences);

    void onRecognizeResultUpdate(List<AISentence> sentences, boolean hasNewMutex, boolean hasNewLabel,
            boolean completed, String fileSha1);

    /**
     * Called once when the callback is dropped: 0 when it is replaced by a new one, 1 when the engine is released.
     */
    void onReset(int code);
}

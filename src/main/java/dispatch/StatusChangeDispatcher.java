/*
 * Captures one status change as a Consumer, so the same status and sentence list can be handed to
 * each callback it is applied to.
 */
package dispatch;

import com.android.soundrecorder.ai.base.bean.AISentence;
import com.xiaomi.xms.ai.recorder.callback.AIRecognizeCallback;

import java.util.List;
import java.util.function.Consumer;

/**
 * Hands a recognize status change and its sentences to a callback.
 */
public class StatusChangeDispatcher implements Consumer<AIRecognizeCallback> {
    private final int mStatus;
    /**
     * Stored as passed in, not copied.
     */
    private final List<AISentence> mSentences;

    public StatusChangeDispatcher(int status, List<AISentence> sentences) {
        mStatus = status;
        mSentences = sentences;
    }

    @Override
    public void accept(AIRecognizeCallback callback) {
        callback.onRecognizeStatusChange(mStatus, mSentences);
    }
}

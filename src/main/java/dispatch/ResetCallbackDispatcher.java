package dispatch;

import com.xiaomi.xms.ai.recorder.callback.AIRecognizeCallback;

import java.util.function.Consumer;

/**
 * Tells a callback that it is being dropped, with the reset code.
 */
public class ResetCallbackDispatcher implements Consumer<AIRecognizeCallback> {
    private final int mCode;

    public ResetCallbackDispatcher(int code) {
        mCode = code;
    }

    @Override
    public void accept(AIRecognizeCallback callback) {
        callback.onReset(mCode);
    }
}

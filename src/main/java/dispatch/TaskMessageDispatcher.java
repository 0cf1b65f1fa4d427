package dispatch;

import com.xiaomi.xms.ai.recorder.callback.AIRecognizeCallback;

import java.util.function.Consumer;

/**
 * Hands an error (type 0) or an event (any other type) of a recognize task to a callback.
 */
public class TaskMessageDispatcher implements Consumer<AIRecognizeCallback> {
    private final int mTaskId;
    private final String mMessage;
    private final int mType;

    public TaskMessageDispatcher(int taskId, String message, int type) {
        mTaskId = taskId;
        mMessage = message;
        mType = type;
    }

    @Override
    public void accept(AIRecognizeCallback callback) {
        if (mType == 0) {
            callback.onError(mTaskId, mMessage);
        } else {
            callback.onEvent(mTaskId, mMessage);
        }
    }
}

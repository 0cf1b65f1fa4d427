/*
 * Forwards binder callbacks from a remote recognition service to a local AIRecognizeCallback. Each
 * override wraps the held callback in Optional, so a null or cleared callback turns the call into
 * a no-op. Result updates also carry the current file's SHA-1 from AIRecorderManager once
 * recognition is completed. resetCallback sends one last notice and then drops the reference, so
 * every later binder call is ignored. The static notify methods skip that guard and call the given
 * callback directly.
 */
package com.xiaomi.xms.ai.recorder.callback;

import android.os.RemoteException;

import dispatch.TaskMessageDispatcher;
import dispatch.ResetCallbackDispatcher;
import dispatch.StatusChangeDispatcher;

import com.android.soundrecorder.ai.base.IAIRecognizeCallback;
import com.android.soundrecorder.ai.base.bean.AISentence;
import com.xiaomi.xms.ai.recorder.AIRecorderManager;

import java.util.List;
import java.util.Optional;

public class AIRecognizeCallbackStubImpl extends IAIRecognizeCallback.Stub {

    private AIRecognizeCallback mAIRecognizeCallback;

    public AIRecognizeCallbackStubImpl(AIRecognizeCallback callback) {
        this.mAIRecognizeCallback = callback;
    }

    /**
     * Calls the given callback directly with no null check, unlike the binder overrides, so
     * callback must not be null here.
     */
    public static void notifyError(int taskId, String error, AIRecognizeCallback callback) {
        dispatchError(taskId, error, callback);
    }

    public static void notifyStatusChange(int status, List sentences, AIRecognizeCallback callback) {
        dispatchStatusChange(status, sentences, callback);
    }

    public static void notifyEvent(int taskId, String event, AIRecognizeCallback callback) {
        dispatchEvent(taskId, event, callback);
    }

    private static void dispatchError(int taskId, String error, AIRecognizeCallback callback) {
        callback.onError(taskId, error);
    }

    private static void dispatchEvent(int taskId, String event, AIRecognizeCallback callback) {
        callback.onEvent(taskId, event);
    }

    private static void dispatchStatusChange(int status, List sentences, AIRecognizeCallback callback) {
        callback.onRecognizeStatusChange(status, sentences);
    }

    @Override
    public void onRecognizeError(int taskId, String error) throws RemoteException {
        Optional.ofNullable(mAIRecognizeCallback).ifPresent(new TaskMessageDispatcher(taskId, error, 0));
    }

    @Override
    public void onRecognizeEvent(int taskId, String event) throws RemoteException {
        Optional.ofNullable(mAIRecognizeCallback).ifPresent(new TaskMessageDispatcher(taskId, event, 1));
    }

    @Override
    public void onRecognizeResultUpdate(List<AISentence> sentenceList, boolean hasNewMutex, boolean hasNewLabel, boolean completed) throws RemoteException {
        // The SHA-1 is fetched only for a completed update. The lookup runs before the null check,
        // so the manager is queried even when no callback is attached.
        String fileSha1 = completed ? AIRecorderManager.instance.getCurrentFileSha1() : "";
        Optional.ofNullable(mAIRecognizeCallback).ifPresent(callback -> {
            callback.onRecognizeResultUpdate(sentenceList, hasNewMutex, hasNewLabel, completed, fileSha1);
        });
    }

    @Override
    public void onRecognizeStatusChange(int status, List<AISentence> sentences) throws RemoteException {
        Optional.ofNullable(mAIRecognizeCallback).ifPresent(new StatusChangeDispatcher(status, sentences));
    }

    /**
     * Passes code 0 to the dispatcher when isSuccess is true and 1 otherwise, then clears the
     * field. A second call finds the field null and notifies no one.
     */
    public void resetCallback(boolean isSuccess) {
        if (isSuccess) {
            Optional.ofNullable(mAIRecognizeCallback).ifPresent(new ResetCallbackDispatcher(0));
        } else {
            Optional.ofNullable(mAIRecognizeCallback).ifPresent(new ResetCallbackDispatcher(1));
        }
        this.mAIRecognizeCallback = null;
    }
}

package com.miui.notes.basefeature.noteedit;

/**
 * An edit screen that takes the result of a recording task: the audio task's end broadcast
 * ("com.miui.notes.editor.audio", extra "mp3_name") is handed to it once it supports the worker.
 */
public interface RecordTaskWorker {

    boolean isSupportRecordTaskWorker();

    void onReceiveTaskResult(String fileName);
}

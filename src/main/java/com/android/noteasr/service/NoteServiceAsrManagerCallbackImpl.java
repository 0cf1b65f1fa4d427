/*
 * Forwards every recognition, summary and translation callback from the ASR manager to a
 * NoteAsrService that it holds only through a weak reference. Each method reads the reference once
 * and calls the matching service method only if the service still exists. Callbacks that arrive
 * after the service has been collected are dropped without error. Some callbacks go to service
 * methods of the same name, and others go to notify-prefixed ones, such as onError going to
 * notifyAsrError.
 */
package com.android.noteasr.service;

import com.android.noteasr.base.NoteAsrManagerCallback;
import com.android.noteasr.base.NoteAsrTask;
import com.android.noteasr.bean.NoteTranslateSentence;

import java.lang.ref.WeakReference;
import java.util.List;

public class NoteServiceAsrManagerCallbackImpl implements NoteAsrManagerCallback {
    /**
     * Weak, so the manager that holds this callback does not keep the service from being garbage
     * collected.
     */
    private final WeakReference<NoteAsrService> serviceRef;

    public NoteServiceAsrManagerCallbackImpl(NoteAsrService service) {
        this.serviceRef = new WeakReference<>(service);
    }

    @Override
    public void onError(NoteAsrTask task, int code, String msg) {
        // Read into a local once, because calling get() twice could return the service for the
        // check and null for the call.
        NoteAsrService service = serviceRef.get();
        if (service != null) service.notifyAsrError(task, code, msg);
    }

    @Override
    public void onRecognizeProgressChanged(NoteAsrTask task) {
        NoteAsrService service = serviceRef.get();
        if (service != null) service.onRecognizeProgressChanged(task);
    }

    @Override
    public void onRecognizeStart(NoteAsrTask task) {
        NoteAsrService service = serviceRef.get();
        if (service != null) service.onRecognizeStart(task);
    }

    @Override
    public void onRecognizeStatusChange(NoteAsrTask task) {
        NoteAsrService service = serviceRef.get();
        if (service != null) service.notifyAsrStatusChange(task);
    }

    @Override
    public void onRecognizeStop(NoteAsrTask task) {
        NoteAsrService service = serviceRef.get();
        if (service != null) service.onRecognizeStop(task);
    }

    @Override
    public void onStreamSummary(String taskId, String summaryText) {
        NoteAsrService service = serviceRef.get();
        if (service != null) service.notifyStreamSummary(taskId, summaryText);
    }

    @Override
    public void onSummaryResult(String taskId, String summaryText) {
        NoteAsrService service = serviceRef.get();
        if (service != null) service.notifySummaryResult(taskId, summaryText);
    }

    @Override
    public void onSummarySuccess(String taskId, String summaryText) {
        NoteAsrService service = serviceRef.get();
        if (service != null) service.onSummarySuccess(taskId, summaryText);
    }

    @Override
    public void onTranslateResult(String taskId, List<NoteTranslateSentence> sentenceList) {
        NoteAsrService service = serviceRef.get();
        if (service != null) service.notifyTranslateResult(taskId, sentenceList);
    }
}

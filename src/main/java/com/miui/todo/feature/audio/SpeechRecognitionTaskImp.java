/*
 * Connects the recording pipeline to a speech engine: chunks from the consumer thread are posted
 * to a Handler and added to the engine on that Handler's thread, and engine callbacks send text
 * back through the same Handler to the listener. The engine exists only if the network was flagged
 * valid at start() or startEngine(). Without an engine, audio messages instead release the
 * consumer's wait on isNotify. Partial text kept in mSpeechStr is closed with a comma or a
 * full-width period at each segment end, appended to mBuilder and sent as final text, and
 * onEndOfSpeech or onError wakes the consumer for the next segment.
 */
package com.miui.todo.feature.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.miui.notes.NoteApp;
import com.xiaomi.ai.AsrRequest;
import com.xiaomi.ai.SpeechEngine;
import com.xiaomi.ai.SpeechError;
import com.xiaomi.ai.SpeechResult;
import com.xiaomi.ai.mibrain.MibrainException;

import miui.util.Log;

public class SpeechRecognitionTaskImp extends SpeechRecognitionTask {
    private static final String API_KEY_DEBUG = "YOUR_API_KEY_DEBUG";
    private static final String API_KEY_RELEASE = "YOUR_API_KEY_RELEASE";
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final int MSG_ADD_BUFFER_TO_ENGINE = 6;
    private static final int MSG_MAX_AMPLITUDE = 5;
    private static final int MSG_MP3_FILE_NAME_RENAME = 4;
    private static final int MSG_UPDATE_ASR_END = 3;
    private static final int MSG_UPDATE_ASR_RESULT = 1;
    private static final int MSG_UPDATE_ERROR = 2;
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    /**
     * volatile because it is set and cleared from the caller's thread and read on the Handler and
     * consumer threads.
     */
    private volatile SpeechEngine mMiAiEngine;
    private StringBuilder mBuilder;
    /**
     * Built without a Looper argument, so it runs on the Looper of the thread constructing the
     * task; listener calls and addBuffer all happen there.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_ASR_RESULT:
                    if ((msg.obj instanceof String) && SpeechRecognitionTaskImp.this.mSpeechRecognitionListener != null) {
                        SpeechRecognitionTaskImp.this.mSpeechRecognitionListener.onTextResult((String) msg.obj, true);
                    }
                    break;
                // Ends the engine's current speech before handing the finished segment to the
                // listener; with no engine the text is dropped.
                case MSG_UPDATE_ASR_END:
                    if (SpeechRecognitionTaskImp.this.mMiAiEngine != null) {
                        SpeechRecognitionTaskImp.this.mMiAiEngine.endSpeech();
                        if ((msg.obj instanceof String) && SpeechRecognitionTaskImp.this.mSpeechRecognitionListener != null) {
                            SpeechRecognitionTaskImp.this.mSpeechRecognitionListener.onTextResult((String) msg.obj, false);
                            break;
                        }
                    }
                    break;
                case MSG_MP3_FILE_NAME_RENAME:
                    if ((msg.obj instanceof String) && SpeechRecognitionTaskImp.this.mSpeechRecognitionListener != null) {
                        SpeechRecognitionTaskImp.this.mSpeechRecognitionListener.onMp3FileName((String) msg.obj);
                    }
                    break;
                case MSG_MAX_AMPLITUDE:
                    if ((msg.obj instanceof Short) && SpeechRecognitionTaskImp.this.mSpeechRecognitionListener != null) {
                        SpeechRecognitionTaskImp.this.mSpeechRecognitionListener.onMaxAmplitudeUpdate(((Short) msg.obj).shortValue());
                    }
                    break;
                // With no engine nothing would call onEndOfSpeech, so each audio message sets
                // isNotify instead, letting a consumer parked after a marker move on.
                case MSG_ADD_BUFFER_TO_ENGINE:
                    if (SpeechRecognitionTaskImp.this.mMiAiEngine != null) {
                        try {
                            if (msg.obj instanceof byte[]) {
                                SpeechRecognitionTaskImp.this.mMiAiEngine.addBuffer((byte[]) msg.obj, 0, ((byte[]) msg.obj).length);
                            }
                        } catch (IllegalStateException e) {
                            Log.getFullLogger().error(SpeechRecognitionTask.TAG, e.getMessage());
                        }
                        break;
                    }
                    // no engine: release the consumer waiting for the end of speech
                    synchronized (SpeechRecognitionTask.isNotify) {
                        SpeechRecognitionTask.isNotify.set(true);
                        SpeechRecognitionTask.isNotify.notify();
                    }
                    break;
                default:
                    break;
            }
            // Still runs so a message's own callback or handleMessage is honoured.
            super.dispatchMessage(msg);
        }
    };
    private String mSpeechStr;

    public SpeechRecognitionTaskImp(Context context, SpeechRecognitionListener listener) {
        super(context, listener);
        this.mBuilder = new StringBuilder();
    }

    /**
     * With recognition off only recording runs; otherwise the engine is created and a request
     * opened before the threads start.
     */
    public void start() throws MibrainException {
        if (!isSkipSpeechRecognition()) {
            if (this.mNetWorkValid && this.mMiAiEngine == null) {
                this.mMiAiEngine = SpeechEngine.createEngine(NoteApp.getInstance(), 1, CLIENT_ID, SIGN_SECRET, API_KEY_RELEASE, 1);
                this.mMiAiEngine.setAsrLisnter(this);
                this.mMiAiEngine.setEnv(0);
            }
            onRequestStart();
        }
        super.start();
    }

    /**
     * Buffer input mode means audio reaches the engine only through addBuffer; errors from
     * listenSpeech are logged and not rethrown.
     */
    public void onRequestStart() {
        if (this.mMiAiEngine != null) {
            AsrRequest request = new AsrRequest();
            request.setDataInputMode(AsrRequest.DataInputMode.DATA_INPUT_MODE_BUFFER);
            try {
                this.mMiAiEngine.listenSpeech(request);
            } catch (Exception e) {
                android.util.Log.e(TAG, e.toString());
            }
        }
    }

    protected void onBufferSend(byte[] buffer) {
        if (buffer != null && buffer.length > 0) {
            this.mHandler.obtainMessage(MSG_ADD_BUFFER_TO_ENGINE, buffer).sendToTarget();
        }
    }

    /**
     * Nothing is posted when no partial text arrived since the last end. Marker 0 adds a comma and
     * every other end a full-width period, e.g. "buy milk" becomes "buy milk,". An empty partial
     * result still leaves mSpeechStr non-null, so a lone punctuation mark is sent.
     */
    protected void onSpeechEnd(boolean inSpeech) {
        if (this.mSpeechStr != null) {
            if (inSpeech) {
                this.mSpeechStr += ",";
            } else {
                this.mSpeechStr += "。";
            }
            this.mBuilder.append(this.mSpeechStr);
            this.mHandler.obtainMessage(MSG_UPDATE_ASR_END, new String(this.mSpeechStr)).sendToTarget();
            this.mSpeechStr = null;
        }
    }

    protected void onRenameMp3File(String fileName) {
        this.mHandler.obtainMessage(MSG_MP3_FILE_NAME_RENAME, fileName).sendToTarget();
    }

    /**
     * Takes the largest positive sample starting from 0, so an all-negative read or a non-positive
     * length reports 0; one message is posted per read.
     */
    protected void updateMaxAmplitude(short[] buffer, int bufferLength) {
        short temp = (short) 0;
        for (int j = 0; j < bufferLength; j++) {
            if (buffer[j] > temp) {
                temp = buffer[j];
            }
        }
        this.mHandler.obtainMessage(MSG_MAX_AMPLITUDE, Short.valueOf(temp)).sendToTarget();
    }

    /**
     * Acts only once the network is flagged invalid, clearing the engine so startEngine can later
     * create a new one.
     */
    public void stopEngine() {
        if (!this.mNetWorkValid && this.mMiAiEngine != null) {
            this.mMiAiEngine.forceStop();
            this.mMiAiEngine.release();
            this.mMiAiEngine = null;
        }
    }

    /**
     * Opens a request at once, without onRequestStart's exception handling.
     */
    public void startEngine() {
        if (this.mNetWorkValid && this.mMiAiEngine == null) {
            this.mMiAiEngine = SpeechEngine.createEngine(NoteApp.getInstance(), 1, CLIENT_ID, SIGN_SECRET, API_KEY_RELEASE, 1);
            this.mMiAiEngine.setAsrLisnter(this);
            this.mMiAiEngine.setEnv(0);
            AsrRequest request = new AsrRequest();
            request.setDataInputMode(AsrRequest.DataInputMode.DATA_INPUT_MODE_BUFFER);
            this.mMiAiEngine.listenSpeech(request);
        }
    }

    /**
     * Pending audio messages are removed so nothing reaches the engine after forceStop; the engine
     * object is kept.
     */
    public void shutdownNow() {
        super.shutdownNow();
        if (this.mMiAiEngine != null) {
            this.mHandler.removeMessages(MSG_ADD_BUFFER_TO_ENGINE);
            this.mMiAiEngine.forceStop();
        }
    }

    public void destroy() {
        // super.destroy() calls shutdownNow(), which dispatches to the override above, so the
        // engine is force-stopped before it is released here.
        super.destroy();
        if (this.mMiAiEngine != null) {
            this.mHandler.removeMessages(MSG_ADD_BUFFER_TO_ENGINE);
            this.mMiAiEngine.release();
            this.mMiAiEngine = null;
        }
    }

    public void onBeginningOfSpeech() {
    }

    public void onBufferReceived(byte[] buffer) {
    }

    public void onEndOfSpeech() {
        // The flag is set under the same lock the consumer checks it with, so the wake-up counts
        // even if the consumer has not begun waiting.
        synchronized (SpeechRecognitionTask.isNotify) {
            SpeechRecognitionTask.isNotify.set(true);
            SpeechRecognitionTask.isNotify.notify();
        }
    }

    public void onError(SpeechError speechError) {
        android.util.Log.d(TAG, "speechError:" + speechError.getErrMsg());
        // An engine error also releases the consumer, so the next segment can open a new request.
        synchronized (SpeechRecognitionTask.isNotify) {
            SpeechRecognitionTask.isNotify.set(true);
            SpeechRecognitionTask.isNotify.notify();
        }
    }

    public void onEvent() {
    }

    public void onFileStored(String fid, String path) {
    }

    public void onPartialResults(SpeechResult results) {
        // The latest query is kept even when empty; only non-empty text is posted.
        String speech = results.getQuery();
        if (speech != null) {
            this.mSpeechStr = results.getQuery();
            if (speech.length() > 0) {
                this.mHandler.obtainMessage(MSG_UPDATE_ASR_RESULT, new String(this.mSpeechStr)).sendToTarget();
            }
        }
    }

    public void onReadyForSpeech() {
    }

    public void onResults(SpeechResult results) {
    }

    public void onRmsChanged(float rmsdB) {
    }
}

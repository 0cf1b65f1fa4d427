/*
 * Connects the recording task to a SpeechEngine recognizer and to the UI listener. Consumer-thread
 * callbacks and engine results become messages on a main-looper Handler. The Handler feeds PCM to
 * the engine, ends utterances and forwards text, amplitude and the MP3 name to the listener.
 * Partial results keep the latest text in mSpeechStr, and onSpeechEnd punctuates that text, closes
 * the utterance and clears it. onEndOfSpeech, onError and a buffer message with no engine each
 * signal isNotify so the consumer thread can open the next request.
 */
package com.miui.common.record;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.xiaomi.ai.AsrRequest;
import com.xiaomi.ai.SpeechEngine;
import com.xiaomi.ai.SpeechError;
import com.xiaomi.ai.SpeechResult;
import com.xiaomi.ai.mibrain.MibrainException;

import miuix.util.Log;

public class SpeechRecognitionTaskImp extends SpeechRecognitionTask {
    private static final int MSG_UPDATE_ASR_RESULT = 1;
    private static final int MSG_UPDATE_ERROR = 2;
    private static final int MSG_UPDATE_ASR_END = 3;
    private static final int MSG_MP3_FILE_NAME_RENAME = 4;
    private static final int MSG_MAX_AMPLITUDE = 5;
    private static final int MSG_ADD_BUFFER_TO_ENGINE = 6;

    private final Handler mHandler;
    private final StringBuilder mBuilder;

    private String mSpeechStr;
    private volatile SpeechEngine mMiAiEngine;

    public SpeechRecognitionTaskImp(Context context, String mp3DirName, SpeechRecognitionListener listener) {
        super(context, mp3DirName, listener);
        // Runs on the context's main looper, so the engine calls made here and all listener calls
        // happen on that thread, in the order the messages were posted.
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_ASR_RESULT: {
                        if (msg.obj instanceof String) {
                            if (mSpeechRecognitionListener.get() != null) {
                                mSpeechRecognitionListener.get().onAsrAppendTextResult((String) msg.obj, true);
                            }
                        }
                        break;
                    }
                    // Ends the engine's current utterance; the punctuated text reaches the
                    // listener only when an engine exists.
                    case MSG_UPDATE_ASR_END: {
                        if (mMiAiEngine != null) {
                            mMiAiEngine.endSpeech();
                            if (msg.obj instanceof String) {
                                if (mSpeechRecognitionListener.get() != null) {
                                    mSpeechRecognitionListener.get().onAsrAppendTextResult((String) msg.obj, false);
                                }
                            }
                        }
                        break;
                    }
                    case MSG_ADD_BUFFER_TO_ENGINE: {
                        if (mMiAiEngine != null) {
                            if (msg.obj instanceof byte[]) {
                                try {
                                    mMiAiEngine.addBuffer((byte[]) msg.obj, 0, ((byte[]) msg.obj).length);
                                } catch (IllegalStateException e) {
                                    Log.getFullLogger(context).error(TAG, e.getMessage());
                                }
                            }
                        } else {
                            // With no engine there is no end callback, so each buffer message
                            // signals isNotify and the consumer's next wait after a marker
                            // returns.
                            synchronized (isNotify) {
                                isNotify.set(true);
                                isNotify.notify();
                            }
                        }
                        break;
                    }
                    case MSG_MP3_FILE_NAME_RENAME: {
                        android.util.Log.i(TAG, "speechRecognition_handler: rename");
                        if (msg.obj instanceof String) {
                            if (mSpeechRecognitionListener.get() != null) {
                                mSpeechRecognitionListener.get().onAsrSaveAudioFileName((String) msg.obj);
                            }
                        }
                        break;
                    }
                    case MSG_MAX_AMPLITUDE: {
                        if (msg.obj instanceof Short) {
                            if (mSpeechRecognitionListener.get() != null) {
                                mSpeechRecognitionListener.get().onAsrMaxAmplitudeUpdate((Short) msg.obj);
                            }
                        }
                    }
                    break;
                }
                // Every message is still passed to the default dispatch after handling.
                super.dispatchMessage(msg);
            }
        };
        mBuilder = new StringBuilder();
    }

    @Override
    public void start() throws MibrainException {
        // With recognition on and a valid network, creates the engine once and opens the first
        // request before the threads start. Without an engine, onRequestStart returns and only
        // recording runs.
        if (!isSkipSpeechRecognition()) {
            if (mNetWorkValid && mMiAiEngine == null) {
                String passport = getPassport();
                mMiAiEngine = SpeechEngine.createEngine(
                        NoteApp.getInstance(),
                        1,
                        getClient(),
                        getPassport2(),
                        passport,
                        1);
                mMiAiEngine.setAsrLisnter(this);
                mMiAiEngine.setEnv(0);
            }
            onRequestStart();
        }
        super.start();
    }

    @Override
    public void onRequestStart() {
        // Returns without doing anything when there is no engine; failures from listenSpeech are
        // logged, not thrown.
        if (mMiAiEngine == null) {
            return;
        }
        AsrRequest asrRequest = new AsrRequest();
        asrRequest.setDataInputMode(AsrRequest.DataInputMode.DATA_INPUT_MODE_BUFFER);
        try {
            mMiAiEngine.listenSpeech(asrRequest);
        } catch (Exception e) {
            android.util.Log.e(TAG, e.toString());
        }
    }

    @Override
    protected void onBufferSend(byte[] bytes) {
        // Empty arrays are dropped.
        if (bytes != null && bytes.length > 0) {
            mHandler.obtainMessage(MSG_ADD_BUFFER_TO_ENGINE, bytes).sendToTarget();
        }
    }

    @Override
    protected void onSpeechEnd(boolean isAddComma) {
        // Runs on the consumer thread. If no partial result arrived since the last end, nothing is
        // posted; for example, a full-stop marker over silence adds no text. mBuilder accumulates
        // every punctuated utterance.
        if (mSpeechStr != null) {
            if (isAddComma) {
                // 逗号
                mSpeechStr += "，";
            } else {
                // 句号
                mSpeechStr += "。";
            }
            mBuilder.append(mSpeechStr);
            mHandler.obtainMessage(MSG_UPDATE_ASR_END, mSpeechStr).sendToTarget();
            mSpeechStr = null;
        }
    }

    @Override
    protected void onRenameMp3File(String filePath) {
        android.util.Log.i(TAG, "onRenameMp3File");
        mHandler.obtainMessage(MSG_MP3_FILE_NAME_RENAME, filePath).sendToTarget();
    }

    @Override
    protected void updateMaxAmplitude(short[] data, int readSize) {
        // Largest positive sample. Starting at 0 means a silent or all-negative buffer, or a
        // failed read, reports 0.
        short maxAmplitude = 0;
        for (int i = 0; i < readSize; i++) {
            if (data[i] > maxAmplitude) {
                maxAmplitude = data[i];
            }
        }
        mHandler.obtainMessage(MSG_MAX_AMPLITUDE, maxAmplitude).sendToTarget();
    }

    @Override
    public void stopEngine() {
        // Acts only after the network has been marked invalid; nulling the engine lets startEngine
        // recreate it.
        if (!mNetWorkValid && mMiAiEngine != null) {
            mMiAiEngine.forceStop();
            mMiAiEngine.release();
            mMiAiEngine = null;
        }
    }

    @Override
    public void startEngine() {
        // Unlike start, this opens the listen request directly instead of through onRequestStart.
        if (mNetWorkValid && mMiAiEngine == null) {
            String passport = getPassport();
            mMiAiEngine = SpeechEngine.createEngine(
                    NoteApp.getInstance(),
                    1,
                    getClient(),
                    getPassport2(),
                    passport,
                    1);
            mMiAiEngine.setAsrLisnter(this);
            mMiAiEngine.setEnv(0);
            AsrRequest request = new AsrRequest();
            request.setDataInputMode(AsrRequest.DataInputMode.DATA_INPUT_MODE_BUFFER);
            mMiAiEngine.listenSpeech(request);
        }
    }

    @Override
    public void shutdownNow() {
        super.shutdownNow();
        // Pending buffer messages are removed so no queued audio reaches the stopped engine; the
        // engine instance is kept.
        if (mMiAiEngine == null) {
            return;
        }
        mHandler.removeMessages(MSG_ADD_BUFFER_TO_ENGINE);
        mMiAiEngine.forceStop();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Also releases the engine and nulls it, so a later start creates a new one.
        if (mMiAiEngine == null) {
            return;
        }
        mHandler.removeMessages(MSG_ADD_BUFFER_TO_ENGINE);
        mMiAiEngine.release();
        mMiAiEngine = null;
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float v) {
    }

    @Override
    public void onBufferReceived(byte[] bytes) {
    }

    @Override
    public void onEndOfSpeech() {
        // The engine finished an utterance; waking the consumer lets it open the next request.
        synchronized (isNotify) {
            isNotify.set(true);
            isNotify.notify();
        }
    }

    @Override
    public void onReadyForSpeech() {
    }

    @Override
    public void onError(SpeechError speechError) {
        android.util.Log.d(TAG, "speechError:" + speechError.getErrMsg());
        // Errors release the consumer the same way, so a failed utterance does not block later
        // ones.
        synchronized (isNotify) {
            isNotify.set(true);
            isNotify.notify();
        }
    }

    @Override
    public void onFileStored(String filePath, String fileName) {
    }

    @Override
    public void onPartialResults(SpeechResult speechResult) {
        // Keeps the latest query even when it is empty, but posts only non-empty text.
        String query = speechResult.getQuery();
        if (query != null) {
            mSpeechStr = speechResult.getQuery();
            if (query.length() > 0) {
                mHandler.obtainMessage(MSG_UPDATE_ASR_RESULT, mSpeechStr).sendToTarget();
            }
        }
    }

    @Override
    public void onResults(SpeechResult speechResult) {
    }

    @Override
    public void onEvent() {
    }

    private String getClient() {
        // Passed as the client argument to createEngine, alongside the two passport strings.
        return mContext.getString(R.string.asp_client1) + "CLIENT_ID_PLACEHOLDER";
    }

    private String getPassport() {
        return mContext.getString(R.string.asp_release1) + "API_KEY_PLACEHOLDER";
    }

    private String getPassport2() {
        return mContext.getString(R.string.asp_sign1) + "SIGN_SECRET_PLACEHOLDER";
    }
}

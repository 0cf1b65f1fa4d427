/*
 * Binds the audio pipeline to a speech engine that receives PCM through buffer-mode requests. The
 * consumer thread and engine callbacks post work to a Handler, which feeds buffers to the engine.
 * On its own thread the Handler also delivers interim text, finished utterances, amplitude and the
 * MP3 file name to the listener. onPartialResults keeps the latest text in mSpeechStr, and
 * onSpeechEnd adds punctuation and sends it as final; onEndOfSpeech and onError release the
 * consumer's wait through isNotify. The engine is created in start or startEngine only while the
 * network is marked valid.
 */
package com.miui.notes.audio;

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

    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    private static final String API_KEY_RELEASE = "YOUR_API_KEY_RELEASE";
    private static final String API_KEY_DEBUG = "YOUR_API_KEY_DEBUG";

    private static final int MSG_UPDATE_ASR_RESULT = 1;
    private static final int MSG_UPDATE_ERROR = 2;
    private static final int MSG_UPDATE_ASR_END = 3;

    private static final int MSG_MP3_FILE_NAME_RENAME = 4;
    private static final int MSG_MAX_AMPLITUDE = 5;

    private static final int MSG_ADD_BUFFER_TO_ENGINE = 6;

    /**
     * Volatile because the consumer thread, engine callbacks and the Handler all read it while
     * start, stopEngine or destroy may replace it.
     */
    private volatile SpeechEngine mMiAiEngine;

    /**
     * Latest recognized text of the current utterance, written by onPartialResults and sent then
     * cleared by onSpeechEnd; null means there is nothing to send.
     */
    private String mSpeechStr;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * this task, and that thread must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_ERROR:
                    break;
                case MSG_UPDATE_ASR_END:
                    if (mMiAiEngine != null) {
                        mMiAiEngine.endSpeech();
                        if (msg.obj instanceof String && mSpeechRecognitionListener != null) {
                            mSpeechRecognitionListener.onTextResult((String) msg.obj, false);
                        }
                    }
                    break;
                case MSG_UPDATE_ASR_RESULT:
                    if (msg.obj instanceof String && mSpeechRecognitionListener != null) {
                        mSpeechRecognitionListener.onTextResult((String) msg.obj, true);
                    }
                    break;
                case MSG_MP3_FILE_NAME_RENAME:
                    if (msg.obj instanceof String && mSpeechRecognitionListener != null) {
                        mSpeechRecognitionListener.onMp3FileName((String)msg.obj);
                    }
                    break;
                case MSG_MAX_AMPLITUDE:
                    if (msg.obj instanceof Short && mSpeechRecognitionListener != null) {
                        mSpeechRecognitionListener.onMaxAmplitudeUpdate((Short)msg.obj);
                    }
                    break;
                case MSG_ADD_BUFFER_TO_ENGINE:
                    // With no engine the buffer cannot be sent, so the consumer's isNotify wait is
                    // released here instead of by an engine callback.
                    if (mMiAiEngine == null) {
                        synchronized (isNotify) {
                            isNotify.set(true);
                            isNotify.notify();
                        }
                        break;
                    }
                    if (msg.obj instanceof byte[]) {
                        try {
                            mMiAiEngine.addBuffer((byte[])msg.obj, 0, ((byte[]) msg.obj).length);
                        } catch (IllegalStateException e) {
                            Log.getFullLogger().error(TAG, e.getMessage());
                        }
                    }
                    break;
            }
            // Passing the message on to super.dispatchMessage keeps Handler's normal callback and
            // handleMessage path.
            super.dispatchMessage(msg);
        }
    };

    private StringBuilder mBuilder = new StringBuilder();

    public SpeechRecognitionTaskImp(Context context, SpeechRecognitionListener speechRecognitionListener) {
        super(context, speechRecognitionListener);
    }

    @Override
    public void start() throws MibrainException {
        // Creates the engine only when recognition is allowed, the network is valid and no engine
        // exists, then opens a first request before the threads start; with no engine,
        // onRequestStart does nothing.
        if (!isSkipSpeechRecognition()) {
            if (mNetWorkValid && mMiAiEngine == null) {
                mMiAiEngine = SpeechEngine.createEngine(NoteApp.getInstance(), 1,
                        CLIENT_ID, SIGN_SECRET, API_KEY_RELEASE, 1);
                mMiAiEngine.setAsrLisnter(this);
                mMiAiEngine.setEnv(0);
            }
            onRequestStart();
        }
        super.start();
    }

    @Override
    public void onRequestStart() {
        // Runs on the consumer thread before each utterance's first chunk; a failed listenSpeech
        // is only logged, so the chunks that follow are still posted.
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
    protected void onBufferSend(byte[] bufferBytes) {
        if (bufferBytes == null || bufferBytes.length <= 0) {
            return;
        }
        // Buffers go through the Handler so that addBuffer is always called on one thread, in
        // queue order.
        mHandler.obtainMessage(MSG_ADD_BUFFER_TO_ENGINE, bufferBytes).sendToTarget();
    }

    @Override
    protected void onSpeechEnd(boolean bPause) {
        // Utterances with no recognized text are skipped. A pause adds a comma and any other end
        // adds a full stop, so "hello" becomes "hello," on a pause.
        if (mSpeechStr == null) {
            return;
        }
        if (bPause) {
            mSpeechStr = mSpeechStr + ",";
        } else {
            mSpeechStr = mSpeechStr + "。";
        }
        mBuilder.append(mSpeechStr);
        mHandler.obtainMessage(MSG_UPDATE_ASR_END, new String(mSpeechStr)).sendToTarget();
        mSpeechStr = null;
    }

    @Override
    protected void onRenameMp3File(String fileName) {
        mHandler.obtainMessage(MSG_MP3_FILE_NAME_RENAME, fileName).sendToTarget();
    }

    @Override
    protected void updateMaxAmplitude(short[] datas, int valueReadInShorts) {
        // Starts at 0 and only positive samples raise it, so all-negative samples or a zero count
        // give 0; for example {-300, 120, 45} gives 120. The short is boxed as a Short, which the
        // Handler's instanceof check expects.
        short maxAmplitude = 0;
        int bufferReadResult = valueReadInShorts;
        for (int i = 0;i < bufferReadResult;++i) {
            if (datas[i] > maxAmplitude) {
                maxAmplitude = datas[i];
            }
        }
        mHandler.obtainMessage(MSG_MAX_AMPLITUDE, maxAmplitude).sendToTarget();
    }

    @Override
    public void stopEngine() {
        // Returns while the network is valid; the engine is released only once the network is
        // marked invalid.
        if (mNetWorkValid) {
            return;
        }
        if (mMiAiEngine != null) {
            mMiAiEngine.forceStop();
            mMiAiEngine.release();
            mMiAiEngine = null;
        }
    }

    @Override
    public void startEngine() {
        // Needs a valid network; an existing engine is kept as it is, and a new one starts
        // listening right away.
        if (!mNetWorkValid) {
            return;
        }
        if (mMiAiEngine == null) {
            mMiAiEngine = SpeechEngine.createEngine(NoteApp.getInstance(), 1,
                    CLIENT_ID, SIGN_SECRET, API_KEY_RELEASE, 1);
            mMiAiEngine.setAsrLisnter(this);
            mMiAiEngine.setEnv(0);

            AsrRequest asrRequest = new AsrRequest();
            asrRequest.setDataInputMode(AsrRequest.DataInputMode.DATA_INPUT_MODE_BUFFER);
            mMiAiEngine.listenSpeech(asrRequest);
        }
    }

    @Override
    public void shutdownNow() {
        // Threads stop first, then pending buffer messages are dropped and the engine is stopped
        // but kept for reuse.
        super.shutdownNow();
        if (mMiAiEngine == null) {
            return;
        }
        mHandler.removeMessages(MSG_ADD_BUFFER_TO_ENGINE);
        mMiAiEngine.forceStop();
    }

    @Override
    public void destroy() {
        // super.destroy calls this class's shutdownNow, so the engine is force-stopped before it
        // is released.
        super.destroy();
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
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onEndOfSpeech() {
        // notify wakes one waiter on the static lock shared by all instances; setting the flag
        // first lets a consumer that has not started waiting yet skip the wait.
        synchronized (isNotify) {
            isNotify.set(true);
            isNotify.notify();
        }
    }


    @Override
    public void onError(SpeechError speechError) {
        android.util.Log.d(TAG, "speechError:" + speechError.getErrMsg());
        synchronized (isNotify) {
            isNotify.set(true);
            isNotify.notify();
        }
    }

    @Override
    public void onPartialResults(SpeechResult speechResult) {
        // Each partial result replaces the stored text; empty results are stored but not shown.
        String result = speechResult.getQuery();
        if (result != null) {
            mSpeechStr = speechResult.getQuery();
            if (result.length() > 0) {
                mHandler.obtainMessage(MSG_UPDATE_ASR_RESULT, new String(mSpeechStr)).sendToTarget();
            }
        }
    }

    @Override
    public void onResults(SpeechResult result) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onReadyForSpeech() {

    }

    @Override
    public void onEvent() {

    }

    @Override
    public void onFileStored(String filename, String path) {

    }
}

/*
 * Records microphone audio into an MP3 file and, when speech recognition is enabled, feeds the
 * same audio through a voice-activity detector into a speech engine. start() launches a consumer
 * thread and then a producer thread, and the two share mBlockingQueue. The producer pushes PCM
 * chunks and one-byte marker arrays for segment ends. The consumer hands chunks to onBufferSend
 * and markers to onSpeechEnd. After each marker the consumer blocks on the static isNotify until a
 * subclass sets it and notifies, and only then opens the next request. shutdownNow() joins the
 * producer before it ends the consumer.
 */
package com.miui.todo.feature.audio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.notes.NoteApp;
import com.miui.notes.tool.PreferenceUtils;
import com.xiaomi.ai.AsrListener;
import com.xiaomi.ai.mibrain.MibrainException;
import com.xiaomi.ai.mibrain.MibrainVad;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import miui.os.Build;

public abstract class SpeechRecognitionTask implements AsrListener {
    /**
     * Markers travel as one-element byte arrays: 0 ends a segment where speech turned to silence,
     * 1 ends a segment after a run of silence, and CONSUMER_END_FLAG makes the consumer call
     * onSpeechEnd(false) and exit without waiting. Audio chunks are told apart from markers only
     * by being longer than one byte.
     */
    private static final byte CONSUMER_END_FLAG = 2;
    private static final int MAX_BLOCKING_QUEUE = 1024;
    private static final byte SPEECH_END_FLAG_INVALID = 1;
    private static final byte SPEECH_END_FLAG_SPEAKING = 0;
    protected static final String TAG = "SpeechRecognitionTask";
    /**
     * Static, so every task instance in the process shares it; the subclass sets it and notifies
     * when the engine finishes a segment, and the consumer resets it to false after waking.
     */
    protected final static AtomicBoolean isNotify = new AtomicBoolean();
    protected Context mContext;
    private LocalThread audioConsumerThread;
    private LocalThread audioProducerThread;
    private BlockingQueue<byte[]> mBlockingQueue;
    protected volatile boolean mNetWorkValid;
    private Recorder mRecorder;
    /**
     * Held by the producer for a whole recording session, so only one session at a time creates,
     * uses and releases mRecorder.
     */
    private final Object mSync = new Object();
    protected SpeechRecognitionListener mSpeechRecognitionListener;

    /**
     * Called on the consumer thread with each multi-byte chunk, in queue order.
     */
    protected abstract void onBufferSend(byte[] buffer);

    protected abstract void onRenameMp3File(String fileName);

    protected abstract void onRequestStart();

    /**
     * Called on the consumer thread: true for marker 0, false for marker 1, for the end marker and
     * when the consumer loop stops.
     */
    protected abstract void onSpeechEnd(boolean inSpeech);

    public abstract void startEngine();

    public abstract void stopEngine();

    /**
     * Called on the producer thread after every read, before the read count is checked, so
     * bufferLength may be zero or negative.
     */
    protected abstract void updateMaxAmplitude(short[] buffer, int bufferLength);

    /**
     * isStart doubles as a stop request: start() sets it before the thread runs, shutdownNow()
     * clears it, and run() clears it again when runInternal returns.
     */
    private abstract class LocalThread extends Thread {
        private volatile boolean isStart;

        protected abstract void runInternal();

        private LocalThread() {
        }

        public void setIsStart(boolean isStart) {
            this.isStart = isStart;
        }

        public boolean getIsStart() {
            return this.isStart;
        }

        public void run() {
            super.run();
            if (!isInterrupted()) {
                this.isStart = true;
                try {
                    runInternal();
                } finally {
                    this.isStart = false;
                }
            }
        }

        protected boolean isLoop() {
            return this.isStart && !isInterrupted();
        }
    }

    private class AudioProducerThread extends LocalThread {
        private static final int BORDER_PCM_SHORT_BUFFER = 2000;
        private static final int CHANNEL = 1;
        private static final int DEFAULT_COMPENSATE_NUM = 3;
        private static final int FEEDDATA1S = 32000;
        private static final int MAXPACSIZE = 16000;
        private static final int NUMBER_OF_BITS = 16;
        private static final int PACSIZE = 8000;
        private static final float SHORTEST_VOCAL_LIMITATION = 0.2f;
        private static final float SOUND_RELATIVE_ENERGY = 4.0f;
        private static final float TIME_TO_STOP = 0.7f;
        private static final int VADTIME = 3;
        private static final int VADTIME_VOICETRIGGER = 1;
        private static final int VAD_COUNT_MULTIPLE = 6;
        private int feedSize;
        private int maxFeedSize;
        private MibrainVad miBrainVad;
        private int vadCount;

        private AudioProducerThread() {
            super();
        }

        protected void runInternal() {
            synchronized (SpeechRecognitionTask.this.mSync) {
                // stopRecord sets mRecorder to null, so each session gets a fresh recorder here.
                if (SpeechRecognitionTask.this.mRecorder == null) {
                    SpeechRecognitionTask.this.mRecorder = Recorder.getRecorder(1);
                }
                SpeechRecognitionTask.this.mRecorder.init();
                // A non-zero error code after init ends the session before anything is recorded or
                // queued.
                if (SpeechRecognitionTask.this.mRecorder.getErrorCode() != 0) {
                    return;
                }
                SpeechRecognitionTask.this.mRecorder.startRecording();
                try {
                    recordingToBuffer();
                } catch (MibrainException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * With recognition on, the producer also stops once the consumer has stopped or the queue
         * reaches 1024 entries, so a stalled consumer ends the recording.
         */
        protected boolean isLoop() {
            if (!isSkipSpeechRecognition()) {
                return super.isLoop() && isConsumerAvailable();
            } else {
                return super.isLoop();
            }
        }

        private void recordingToBuffer() throws MibrainException {
            int bufferSize = SpeechRecognitionTask.this.mRecorder.getMinPCMBufferSize();
            // A minimum under 2000 samples is doubled, e.g. 1280 becomes 2560, while 2400 stays
            // 2400.
            short[] buffer = new short[(bufferSize < BORDER_PCM_SHORT_BUFFER ? bufferSize * 2 : bufferSize)];
            byte[] mp3buffer = new byte[SpeechRecognitionTask.this.mRecorder.getMP3BufferSize(buffer.length)];
            this.miBrainVad = new MibrainVad();
            // If the detector fails to start the loop never runs, but the MP3 is still finalised
            // and the recorder released below.
            boolean vadReady = initBrain();
            String reNameMp3File;
            // Chunks read since the last detector call; they are queued only after the packet they
            // belong to has been judged.
            List<byte[]> bufferList = new ArrayList();
            SpeechRecognitionTask.this.mRecorder.setOutputFile(AudioUtils.obtainMp3FilePath(SpeechRecognitionTask.this.mContext));
            byte[] feedData = null;
            int len = 0;
            // oldVad is the previous packet's verdict; the local vadCount counts silent packets in
            // a row and is separate from the field of the same name, which holds the packet
            // threshold.
            boolean oldVad = false;
            int vadCount = 0;
            while (vadReady && isLoop()) {
                bufferSize = SpeechRecognitionTask.this.mRecorder.read(buffer, 0, buffer.length);
                SpeechRecognitionTask.this.updateMaxAmplitude(buffer, bufferSize);
                if (bufferSize <= 0) {
                    Log.e(SpeechRecognitionTask.TAG, "Audiorecord read error: " + bufferSize);
                    break;
                }
                byte[] byteBuffer = AudioUtils.shortToByte(buffer, bufferSize);
                int pcmCnt = byteBuffer.length;
                int getSize = SpeechRecognitionTask.this.mRecorder.startMP3Encode(buffer, buffer, bufferSize, mp3buffer, mp3buffer.length);
                if (getSize < 0) {
                    Log.d(SpeechRecognitionTask.TAG, "MP3 encode error: " + getSize);
                    break;
                }
                // MP3 encoding has already run for this read, so with recognition off the file
                // still gets everything while nothing is queued.
                if (SpeechRecognitionTask.this.isSkipSpeechRecognition()) {
                    continue;
                }
                if (feedData == null) {
                    // Largest whole number of chunks within 16000 bytes; e.g. 5120-byte chunks
                    // give 3 × 5120 = 15360, and 96000 / 15360 gives a threshold of 6 packets.
                    this.maxFeedSize = (MAXPACSIZE / pcmCnt) * pcmCnt;
                    feedData = new byte[this.maxFeedSize];
                    // number of VAD packets covering VADTIME seconds of audio
                    this.vadCount = (FEEDDATA1S * VADTIME) / this.maxFeedSize;
                }
                byte[] curBuffer = new byte[pcmCnt];
                System.arraycopy(byteBuffer, 0, curBuffer, 0, pcmCnt);
                // Chunks of 8000 bytes or more go to neither the detector nor the queue.
                if (pcmCnt < PACSIZE) {
                    System.arraycopy(byteBuffer, 0, feedData, len, pcmCnt);
                    len += pcmCnt;
                    // Chunks build up until at least 8000 bytes are held; e.g. with 5120-byte
                    // chunks the first is only kept in bufferList, and the second brings len to
                    // 10240, so the detector judges both together.
                    if (len >= PACSIZE) {
                        boolean isSpeech;
                        try {
                            isSpeech = this.miBrainVad.isSpeak(feedData, len);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                        // Speech to silence: up to three held chunks go ahead of marker 0, the
                        // rest after it, and the detector restarts for the next segment; a failed
                        // restart ends recording.
                        if (oldVad) {
                            if (!isSpeech) {
                                compensate(bufferList);
                                appendFlag((byte) 0);
                                if (!initBrain()) {
                                    break;
                                }
                            }
                            SpeechRecognitionTask.this.mBlockingQueue.addAll(bufferList);
                            SpeechRecognitionTask.this.mBlockingQueue.add(curBuffer);
                            bufferList.clear();
                        } else if (isSpeech) {
                            SpeechRecognitionTask.this.mBlockingQueue.addAll(bufferList);
                            SpeechRecognitionTask.this.mBlockingQueue.add(curBuffer);
                            bufferList.clear();
                            vadCount = 0;
                        } else {
                            SpeechRecognitionTask.this.mBlockingQueue.addAll(bufferList);
                            SpeechRecognitionTask.this.mBlockingQueue.add(curBuffer);
                            bufferList.clear();
                            vadCount++;
                            if (vadCount < this.vadCount * VAD_COUNT_MULTIPLE) {
                                if (vadCount % this.vadCount == 0) {
                                    appendFlag((byte) 1);
                                    if (!initBrain()) {
                                        break;
                                    }
                                }
                            } else {
                                vadCount = 0;
                            }
                        }
                        oldVad = isSpeech;
                        len = 0;
                    } else {
                        bufferList.add(curBuffer);
                    }
                }
            }
            // Reached whether the loop ended on a stop request, a read or encode error, or a
            // detector failure.
            SpeechRecognitionTask.this.mRecorder.stopMP3Encode();
            String filePath = SpeechRecognitionTask.this.mRecorder.getOutputFilePath();
            // onRenameMp3File runs only when AudioUtils returns a non-empty name.
            reNameMp3File = AudioUtils.reNameMp3FileToSha1(SpeechRecognitionTask.this.mContext, filePath);
            if (!TextUtils.isEmpty(reNameMp3File)) {
                SpeechRecognitionTask.this.onRenameMp3File(reNameMp3File);
            }
            // Releases the recorder and clears mRecorder while mSync is still held.
            SpeechRecognitionTask.this.stopRecord();
            this.miBrainVad.release();
        }

        /**
         * Moves up to number of the oldest held chunks into the queue; a shorter list is just
         * emptied, e.g. two chunks with number 3 moves both.
         */
        private void compensate(List<byte[]> list, int number) {
            while (number > 0) {
                if (list.size() > 0) {
                    SpeechRecognitionTask.this.mBlockingQueue.add(list.get(0));
                    list.remove(0);
                }
                number--;
            }
        }

        private void compensate(List<byte[]> list) {
            compensate(list, 3);
        }

        private void appendFlag(byte value) {
            SpeechRecognitionTask.this.mBlockingQueue.add(new byte[]{value});
        }

        /**
         * Replaces the detector so the next segment starts fresh, at 16 kHz, one channel and 16
         * bits, which is 32000 bytes a second, the FEEDDATA1S value; true only when init returns
         * 0.
         */
        private boolean initBrain() {
            this.miBrainVad.release();
            this.miBrainVad = new MibrainVad();
            return this.miBrainVad.init(16000, 1, 16, TIME_TO_STOP, SHORTEST_VOCAL_LIMITATION, SOUND_RELATIVE_ENERGY) == 0;
        }
    }

    private class AudioConsumerThread extends LocalThread {
        private AudioConsumerThread() {
            super();
        }

        public void runInternal() {
            // Entries already in the queue when the consumer starts are discarded.
            SpeechRecognitionTask.this.mBlockingQueue.clear();
            boolean needTake = true;
            while (isLoop()) {
                try {
                    // take() blocks until the producer or shutdownNow adds an entry; an interrupt
                    // here is logged and the loop condition rechecked, which ends the loop once
                    // isStart is cleared.
                    byte[] buffer = (byte[]) SpeechRecognitionTask.this.mBlockingQueue.take();
                    if (buffer.length == 1) {
                        if (buffer[0] == (byte) 0) {
                            SpeechRecognitionTask.this.onSpeechEnd(true);
                        } else if (buffer[0] == (byte) 1) {
                            SpeechRecognitionTask.this.onSpeechEnd(false);
                        } else if (buffer[0] == CONSUMER_END_FLAG) {
                            SpeechRecognitionTask.this.onSpeechEnd(false);
                            return;
                        }
                        // wait until the engine reports the end of the current speech
                        synchronized (SpeechRecognitionTask.isNotify) {
                            try {
                                // The flag is checked first because the engine may have signalled
                                // before the consumer got here; without it that notify would be
                                // missed and the wait would not end.
                                if (!SpeechRecognitionTask.isNotify.get()) {
                                    SpeechRecognitionTask.isNotify.wait();
                                }
                                SpeechRecognitionTask.isNotify.set(false);
                                needTake = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Marks the first chunk after start or after a finished wait, which opens
                        // a new engine request before the chunk is sent.
                        if (needTake) {
                            SpeechRecognitionTask.this.onRequestStart();
                            needTake = false;
                        }
                        SpeechRecognitionTask.this.onBufferSend(buffer);
                    }
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
            // Stopped before the end flag was taken, so the current speech is ended here.
            SpeechRecognitionTask.this.onSpeechEnd(false);
        }
    }

    /**
     * The queue has no capacity bound; the 1024 limit is kept only through the producer's isLoop
     * check.
     */
    public SpeechRecognitionTask(Context context, SpeechRecognitionListener listener) {
        this.mContext = context;
        this.mSpeechRecognitionListener = listener;
        this.mBlockingQueue = new LinkedBlockingDeque();
    }

    public void setNetWorkValid(boolean networkValid) {
        this.mNetWorkValid = networkValid;
    }

    /**
     * Both threads get isStart set before start(), and the consumer goes first, so the producer's
     * first isConsumerAvailable check already sees a running consumer. A thread whose isStart is
     * still true is left running, so repeated calls do not start a second pair.
     */
    public void start() throws MibrainException {
        if (!isSkipSpeechRecognition()) {
            if (this.audioConsumerThread == null || !this.audioConsumerThread.isStart) {
                this.audioConsumerThread = new AudioConsumerThread();
                this.audioConsumerThread.setIsStart(true);
                this.audioConsumerThread.start();
            }
        }
        if (this.audioProducerThread == null || !this.audioProducerThread.isStart) {
            this.audioProducerThread = new AudioProducerThread();
            this.audioProducerThread.setIsStart(true);
            this.audioProducerThread.start();
        }
    }

    /**
     * The producer is joined first so the MP3 is finalised and the recorder released. Clearing the
     * queue then drops unsent audio, and the end marker wakes the consumer from take() so it calls
     * onSpeechEnd(false) and exits; the consumer is not joined.
     */
    public void shutdownNow() {
        if (this.audioProducerThread != null) {
            this.audioProducerThread.setIsStart(false);
            this.audioProducerThread.interrupt();
            try {
                this.audioProducerThread.join();
            } catch (InterruptedException e) {
                // Restores the caller's interrupt status; the producer reference is still cleared
                // below.
                Thread.currentThread().interrupt();
            }
            this.audioProducerThread = null;
        }
        if (this.audioConsumerThread != null) {
            this.mBlockingQueue.clear();
            if (!isSkipSpeechRecognition()) {
                appendFlag(CONSUMER_END_FLAG);
            }
            this.audioConsumerThread.setIsStart(false);
            this.audioConsumerThread.interrupt();
            this.audioConsumerThread = null;
        }
    }

    public void destroy() {
        shutdownNow();
    }

    private void appendFlag(byte value) {
        this.mBlockingQueue.add(new byte[]{value});
    }

    private void stopRecord() {
        this.mRecorder.stopRecord();
        this.mRecorder.release();
        this.mRecorder = null;
    }

    private boolean isBlockingQueueAvailable() {
        return this.mBlockingQueue.size() < 1024;
    }

    public boolean isConsumerAvailable() {
        // Read once into a local so a concurrent shutdownNow nulling the field cannot strike
        // between the check and the call.
        LocalThread consumer = this.audioConsumerThread;
        return isBlockingQueueAvailable() && consumer != null && consumer.getIsStart();
    }

    public boolean isSkipSpeechRecognition() {
        // Evaluated on every call, so a preference change during recording takes effect at the
        // producer's next read.
        return Build.IS_INTERNATIONAL_BUILD || Build.IS_TABLET || !PreferenceUtils.getAllowXiaoai(NoteApp.getInstance());
    }
}

/*
 * Records microphone audio into an MP3 file and, unless recognition is skipped, streams the PCM to
 * a speech engine one utterance at a time. A producer thread reads PCM blocks from the recorder
 * and encodes each one to MP3. It runs voice activity detection over the blocks and puts byte
 * chunks, plus one-byte end-of-utterance flags, into a shared blocking queue. A consumer thread
 * takes from that queue and asks the subclass to start a request before the first chunk of each
 * utterance. It forwards chunks through onBufferSend, and after each flag it waits on the static
 * isNotify lock until the subclass signals that the engine is done. start launches both threads;
 * shutdownNow stops the producer first, then wakes the consumer with a final flag.
 */
package com.miui.notes.audio;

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
     * Backlog limit: once the queue holds this many entries, isConsumerAvailable turns false,
     * which ends the producer's loop and so stops the recording.
     */
    private static final int MAX_BLOCKING_QUEUE = 1024;

    /**
     * Static handshake shared by every instance: engine callbacks set it and notify, while the
     * consumer waits on it after each flag and then clears it.
     */
    protected static final AtomicBoolean isNotify = new AtomicBoolean();
    protected static final String TAG = "SpeechRecognitionTask";

    protected Context mContext;
    protected volatile boolean mNetWorkValid;
    protected SpeechRecognitionListener mSpeechRecognitionListener;

    /**
     * Held by the producer thread for its whole run, so a second producer cannot touch mRecorder
     * until the first one has released it.
     */
    private final Object mSync = new Object();
    /**
     * Unbounded deque; arrays of length one are control flags and longer arrays are PCM chunks.
     */
    private BlockingQueue<byte[]> mBlockingQueue;
    private Recorder mRecorder;
    private LocalThread audioProducerThread;
    private LocalThread audioConsumerThread;

    /**
     * Flag values are sent as one-byte arrays; the consumer tells them apart from audio only by
     * their length.
     */
    private static final byte SPEECH_END_FLAG_SPEAKING = 0;
    private static final byte SPEECH_END_FLAG_INVALID = 1;
    private static final byte CONSUMER_END_FLAG = 2;

    public SpeechRecognitionTask(Context context, SpeechRecognitionListener speechRecognitionListener) {
        mContext = context;
        mSpeechRecognitionListener = speechRecognitionListener;
        mBlockingQueue = new LinkedBlockingDeque<>();
    }

    public void setNetWorkValid (boolean val) {
        mNetWorkValid = val;
    }

    /**
     * The consumer starts only when recognition is not skipped and no consumer is running. Calling
     * setIsStart(true) before Thread.start makes isConsumerAvailable true at once, so the
     * producer's first isLoop check does not end the recording.
     */
    public void start() throws MibrainException {
        if (!isSkipSpeechRecognition()
                && (audioConsumerThread == null || !audioConsumerThread.isStart)) {
            audioConsumerThread = new AudioConsumerThread();
            audioConsumerThread.setIsStart(true);
            audioConsumerThread.start();
        }
        if (audioProducerThread == null || !audioProducerThread.isStart) {
            audioProducerThread = new AudioProducerThread();
            audioProducerThread.setIsStart(true);
            audioProducerThread.start();
        }
    }

    /**
     * Joins the producer so that its closing steps (MP3 rename, recorder and VAD release) finish
     * before the consumer is stopped. The queue is cleared so the end flag is taken next, which
     * wakes a consumer blocked in take; the consumer is interrupted but not joined.
     */
    public void shutdownNow() {
        if (audioProducerThread != null) {
            audioProducerThread.setIsStart(false);
            audioProducerThread.interrupt();
            try {
                audioProducerThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that join cleared, so the caller can still see it.
                Thread.currentThread().interrupt();
            }
            audioProducerThread = null;
        }
        if (audioConsumerThread != null) {
            mBlockingQueue.clear();
            if (!isSkipSpeechRecognition()) {
                appendFlag(CONSUMER_END_FLAG);
            }
            audioConsumerThread.setIsStart(false);
            audioConsumerThread.interrupt();
            audioConsumerThread = null;
        }
    }

    public void destroy() {
        shutdownNow();
    }

    private void appendFlag(byte flag) {
        byte[] flagB = new byte[]{flag};
        mBlockingQueue.add(flagB);
    }

    /**
     * Expects a non-null mRecorder; leaving the field null makes the next producer build a new
     * recorder.
     */
    private void stopRecord() {
        mRecorder.stopRecord();
        mRecorder.release();
        mRecorder = null;
    }

    private boolean isBlockingQueueAvailable() {
        return mBlockingQueue.size() < MAX_BLOCKING_QUEUE;

    }

    public boolean isConsumerAvailable() {
        // Reads the field once into a local, because shutdownNow may null it from another thread.
        LocalThread consumer = audioConsumerThread;
        return isBlockingQueueAvailable() && consumer != null && consumer.getIsStart();
    }

    /**
     * When true, no consumer runs and the producer only records MP3, bypassing VAD and the queue.
     */
    public boolean isSkipSpeechRecognition() {
        return Build.IS_INTERNATIONAL_BUILD || Build.IS_TABLET
                || !PreferenceUtils.getAllowXiaoai(NoteApp.getInstance());
    }

    protected abstract void onSpeechEnd(boolean isPause);
    protected abstract void onRenameMp3File(String fileName);
    public abstract void startEngine();
    public abstract void stopEngine();

    protected abstract void updateMaxAmplitude(short[] datas, int valueReadInShorts);
    protected abstract void onRequestStart();

    protected abstract void onBufferSend(byte[] bufferBytes);

    /**
     * A class that work as consumer for feeding data to speech engin.
     * It consume data from blockingQueue, which is filled by producer.
     * <p>
     * isNotify flag is a syncObject that make it a consumer/producer mode.
     */
    private class AudioConsumerThread extends LocalThread {
        @Override
        public void runInternal() {
            // Clears leftovers from an earlier run. needRequestStart makes onRequestStart run
            // before the first chunk and again before the first chunk after each flag, so every
            // utterance gets its own request.
            mBlockingQueue.clear();
            boolean needRequestStart = true;
            while (isLoop()) {
                try {
                    byte[] data = mBlockingQueue.take();
                    // A one-byte array is a flag; any other length is audio.
                    if (data.length == 1) {
                        if (data[0] == SPEECH_END_FLAG_SPEAKING) {
                            // byte flag ask speech engin to stop current Utterance.
                            onSpeechEnd(true);
                        } else if (data[0] == SPEECH_END_FLAG_INVALID) {
                            // byte flag ask speech engin to stop current Utterance.
                            onSpeechEnd(false);
                        } else if (data[0] == CONSUMER_END_FLAG) {
                            onSpeechEnd(false);
                            // Returns without waiting on isNotify, so the final flag needs no
                            // reply from the engine.
                            return;
                        }
                        // speech engin need to be notify when stop
                        synchronized (isNotify) {
                            try {
                                // A plain if rather than a loop lets a signal that arrived before
                                // the wait count; the flag is then cleared for the next utterance.
                                if (!isNotify.get())
                                    isNotify.wait();
                                isNotify.set(false);
                                needRequestStart = true;
                            } catch (InterruptedException e) {
                                // An interrupt from shutdownNow lands here, and the loop then ends
                                // because isLoop sees isStart as false.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (needRequestStart) {
                            onRequestStart();
                            needRequestStart = false;
                        }
                        onBufferSend(data);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Stopped before the end flag was taken, so the current utterance is ended here.
            onSpeechEnd(false);
        }
    }

    /**
     * A class that work as producer for running voice trigger and audio recorder
     * Read pcm buffer from mRecorder which is a minier audioRecorder
     * and save the buffer mp3 file.
     * Send it to speech engin for speech to test
     */
    private class AudioProducerThread extends LocalThread {
        /*
         * configure for minedAudioRecorder start
         */
        private static final int CHANNEL = 1;
        private static final int NUMBER_OF_BITS = 16;
        /**
         * Silent windows are counted up to vadCount times this value before silenceCount wraps to
         * zero.
         */
        private static final int VAD_COUNT_MULTIPLE = 6;
        /*
         * configure for minedAudioRecorder end
         */
        private static final float SHORTEST_VOCAL_LIMITATION = 0.2f;
        private static final float TIME_TO_STOP = 0.7f;
        private static final float SOUND_RELATIVE_ENERGY = 4;
        /**
         * Seconds of audio, at FEEDDATA1S bytes each, used to derive vadCount.
         */
        private static final int VADTIME = 3;
        private static final int VADTIME_VOICETRIGGER = 1;
        /**
         * A VAD check runs once at least this many bytes have gathered in tempBuffer; chunks of
         * this size or larger are never queued.
         */
        private static final int PACSIZE = 8000;
        /**
         * Upper bound for tempBuffer; maxFeedSize is the largest multiple of the chunk size that
         * does not exceed it.
         */
        private static final int MAXPACSIZE = 16000;
        /**
         * Bytes per second of 16-bit mono audio at 16000 Hz, matching the VAD setup in initBrain.
         */
        private static final int FEEDDATA1S = 32000;
        /**
         * PCM buffers shorter than this many shorts are doubled.
         */
        private static final int BORDER_PCM_SHORT_BUFFER = 2000;
        /**
         * Number of held-back chunks placed before the end flag when speech stops.
         */
        private static final int DEFAULT_COMPENSATE_NUM = 3;

        private int maxFeedSize;
        /**
         * Bytes gathered in tempBuffer since the last VAD check; the count carries across loop
         * passes.
         */
        private int feedSize;
        private MibrainVad miBrainVad;
        private int vadCount;

        @Override
        protected void runInternal() {
            /*
             * mRecorder is miner audioRecorder
             */
            synchronized (mSync) {
                // The whole recording runs under mSync. If init reports a nonzero error code, the
                // method returns before recording and recordingToBuffer's closing steps never run.
                if (mRecorder == null)
                    mRecorder = Recorder.getRecorder(CHANNEL);
                mRecorder.init();
                if (mRecorder.getErrorCode() != 0) {
                    return;
                }
                mRecorder.startRecording();
                try {
                    recordingToBuffer();
                } catch (MibrainException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected boolean isLoop() {
            // With recognition on, recording also stops once the consumer has stopped or the queue
            // reaches MAX_BLOCKING_QUEUE entries.
            if (!isSkipSpeechRecognition()) {
                return super.isLoop() && isConsumerAvailable();
            } else {
                return super.isLoop();
            }
        }

        /**
         * <p>
         * This is an protected function which implements recording
         * and set audio data to speech engin
         * </p>
         *
         * @throws MibrainException
         */
        private void recordingToBuffer() throws MibrainException {
            /*
             * VAD START
             */
            int readInShortBufferSize = mRecorder.getMinPCMBufferSize();
            // Example: a minimum of 1280 shorts is below 2000 and becomes 2560, while 2048 stays
            // as it is.
            if (readInShortBufferSize < BORDER_PCM_SHORT_BUFFER)
                readInShortBufferSize = readInShortBufferSize * 2;
            short[] PCM_Buffer = new short[readInShortBufferSize];

            byte[] MP3_Buffer = new byte[mRecorder.getMP3BufferSize(PCM_Buffer.length)];

            miBrainVad = new MibrainVad();
            // initBrain replaces the VAD created just above. If its init fails the loop is
            // skipped, but the file is still finalized and the recorder released.
            boolean vadReady = initBrain();

            // Chunks read since the last VAD check, held until that check decides which side of an
            // end flag they belong to.
            final List<byte[]> previewList = new ArrayList<>();

            mRecorder.setOutputFile(AudioUtils.obtainMp3FilePath(mContext));
            // VAD result of the previous window; a change from true to false ends an utterance.
            boolean wasSpeaking = false;
            byte[] tempBuffer = null;
            // number of consecutive silent packets
            int silenceCount = 0;

            LOOP:
            while (vadReady && isLoop()) {
                /*
                 * First we read data from minedAudioRecorder, and store in PCM_Buffer
                 */
                int readInShortCntBytes = mRecorder.read(PCM_Buffer, 0, PCM_Buffer.length);
                // Called before the error check, so a zero or negative count gives the subclass an
                // empty range.
                updateMaxAmplitude(PCM_Buffer, readInShortCntBytes);
                if (readInShortCntBytes <= 0) {
                    Log.e(TAG, "Audiorecord read error: " + readInShortCntBytes);
                    break;
                }

                byte[] tempBytes = AudioUtils.shortToByte(PCM_Buffer, readInShortCntBytes);
                int cpBuffSize = tempBytes.length;

                // Every block is encoded, so the MP3 holds the whole recording even when
                // recognition is skipped or a chunk is not queued.
                int encodeSize = mRecorder.startMP3Encode(PCM_Buffer, PCM_Buffer, readInShortCntBytes,
                        MP3_Buffer, MP3_Buffer.length);
                if (encodeSize < 0) {
                    Log.d(TAG, "MP3 encode error: " + encodeSize);
                    break;
                }

                if (isSkipSpeechRecognition()) {
                    continue;
                }

                if (tempBuffer == null) {
                    // Example: for 5120-byte chunks, maxFeedSize = 16000 / 5120 * 5120 = 15360 and
                    // vadCount = 32000 * 3 / 15360 = 6. Because a nonzero maxFeedSize is at most
                    // 16000, vadCount is at least 6, which keeps the modulo below away from zero.
                    maxFeedSize = MAXPACSIZE / cpBuffSize * cpBuffSize;
                    tempBuffer = new byte[maxFeedSize];
                    // INIT vadCount
                    vadCount = FEEDDATA1S * VADTIME / maxFeedSize;
                }

                byte[] cachePCM = new byte[cpBuffSize];
                System.arraycopy(tempBytes, 0, cachePCM, 0, cpBuffSize);

                // Smaller chunks cannot overflow tempBuffer. feedSize resets once it reaches
                // PACSIZE, so before an add it is a multiple of the chunk size below 8000, and one
                // more chunk still fits in maxFeedSize; with 5120-byte chunks a window is 10240 of
                // 15360 bytes.
                if (cpBuffSize < PACSIZE) {
                    // cp to buffer
                    System.arraycopy(tempBytes, 0, tempBuffer, feedSize, cpBuffSize);
                    feedSize += cpBuffSize;
                } else {
                    continue LOOP;
                }

                // Only full windows go to the VAD; otherwise the chunk is held in previewList.
                if (feedSize >= PACSIZE) {
                    boolean isSpeaking;
                    try {
                        isSpeaking = miBrainVad.isSpeak(tempBuffer, feedSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    // Speech to silence: up to three held chunks go before
                    // SPEECH_END_FLAG_SPEAKING to close the utterance, and the rest plus the
                    // current chunk go after it to open the next one; the VAD is then restarted.
                    // Every branch queues all held chunks plus the current one.
                    if (wasSpeaking) {
                        if (!isSpeaking) {
                            // move the first preview packets to the queue
                            compensate(previewList);
                            appendFlag(SPEECH_END_FLAG_SPEAKING);
                            if (!initBrain()) {
                               break;
                            }
                        }
                        mBlockingQueue.addAll(previewList);
                        mBlockingQueue.add(cachePCM);
                        previewList.clear();
                    } else {
                        if (isSpeaking) {
                            mBlockingQueue.addAll(previewList);
                            mBlockingQueue.add(cachePCM);
                            previewList.clear();
                            silenceCount = 0;
                        } else {
                            mBlockingQueue.addAll(previewList);
                            mBlockingQueue.add(cachePCM);
                            previewList.clear();
                            // Long silence: every vadCount silent windows, SPEECH_END_FLAG_INVALID
                            // ends the pending utterance and the VAD restarts, and at vadCount * 6
                            // the count wraps without a flag. With vadCount 6, flags go out at
                            // windows 6, 12, 18, 24 and 30, and window 36 resets the count to 0.
                            if (++silenceCount >= vadCount * VAD_COUNT_MULTIPLE) {
                                silenceCount = 0;
                            } else if (silenceCount % vadCount == 0) {
                                appendFlag(SPEECH_END_FLAG_INVALID);
                                if (!initBrain()) {
                                   break;
                                }
                            }
                        }
                    }
                    wasSpeaking = isSpeaking;
                    feedSize = 0;
                } else {
                    // Not yet a full window, so the chunk waits until a check decides which
                    // utterance it belongs to.
                    previewList.add(cachePCM);
                }
            }
            // Reached on every exit from the loop, breaks included, so the file is closed and
            // renamed and the recorder and VAD are released.
            mRecorder.stopMP3Encode();
            String outPutFileName = AudioUtils.reNameMp3FileToSha1(mContext, mRecorder.getOutputFilePath());
            if (!TextUtils.isEmpty(outPutFileName)) {
                onRenameMp3File(outPutFileName);
            }
            stopRecord();
            miBrainVad.release();
        }

        private void compensate(List<byte[]> previewList, int compensateNum) {
            // Moves at most compensateNum chunks from the front of previewList to the queue,
            // keeping their order; an empty list makes this a no-op.
            for (; compensateNum > 0; --compensateNum) {
                if (previewList.size() > 0) {
                    mBlockingQueue.add(previewList.get(0));
                    previewList.remove(0);
                }
            }
        }

        private void compensate(List<byte[]> previewList) {
            compensate(previewList, DEFAULT_COMPENSATE_NUM);
        }

        private void appendFlag(byte flag) {
            byte[] flagB = new byte[]{flag};
            mBlockingQueue.add(flagB);
        }

        private boolean initBrain() {
            // Releases the current VAD and builds a fresh one, which clears its state between
            // utterances; returns true only when init returns 0.
            miBrainVad.release();
            miBrainVad = new MibrainVad();
            return miBrainVad.init(16000, 1, 16, TIME_TO_STOP, SHORTEST_VOCAL_LIMITATION, SOUND_RELATIVE_ENERGY) == 0;
        }
    }

    /**
     * isStart is both a stop request from outside and a running mark: it is true during
     * runInternal and forced false afterwards, even if runInternal throws.
     */
    private abstract class LocalThread extends Thread {
        private volatile boolean isStart;

        public void setIsStart(boolean isStart) {
            this.isStart = isStart;
        }

        public boolean getIsStart() {
            return isStart;
        }

        @Override
        public void run() {
            super.run();
            // A thread interrupted before run begins skips runInternal entirely.
            if (isInterrupted()) {
                return;
            }
            isStart = true;
            try {
                runInternal();
            } finally {
                isStart = false;
            }
        }

        protected boolean isLoop() {
            // A caught InterruptedException clears the interrupt status, so after one it is the
            // isStart check that ends the loops.
            return isStart && !isInterrupted();
        }

        protected abstract void runInternal();
    }
}

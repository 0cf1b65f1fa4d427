/*
 * Records microphone audio to an MP3 file and, unless recognition is skipped, splits the same PCM
 * into utterances for a streaming recognizer. A producer thread reads PCM, encodes it and runs
 * voice-activity detection over groups of packets. It puts packet byte arrays and single-byte end
 * markers onto a shared blocking queue. A consumer thread takes from that queue, hands packets to
 * onBufferSend and calls onSpeechEnd on markers, then waits on the static isNotify lock until a
 * subclass signals that the next utterance may start. start launches the threads, and shutdownNow
 * stops the producer before waking the consumer with a final marker.
 */
package com.miui.common.record;

import android.content.Context;
import android.util.Log;

import com.miui.common.stat.EditStat;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.RomUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.tool.PreferenceUtils;
import com.xiaomi.ai.AsrListener;
import com.xiaomi.ai.mibrain.MibrainException;
import com.xiaomi.ai.mibrain.MibrainVad;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements AsrListener so a subclass can register itself as the engine's listener; the listener
 * methods are all left to subclasses.
 */
public abstract class SpeechRecognitionTask implements AsrListener {
    protected static final String TAG = "SpeechRecognitionTask";
    /**
     * Static, so every task instance shares one handoff flag: subclass callbacks set it true and
     * notify, and the consumer resets it to false after handling a marker. If it is set before the
     * consumer reaches its wait, that wait is skipped.
     */
    protected static final AtomicBoolean isNotify = new AtomicBoolean();
    /**
     * Once the queue holds 1024 arrays, isConsumerAvailable turns false and the producer's loop
     * ends, which stops the recording.
     */
    private static final int MAX_BLOCKING_QUEUE = 1024;
    /**
     * Markers travel as one-byte arrays, and the consumer tells them from PCM packets by length 1.
     * A 0 ends an utterance after speech (comma), a 1 ends a silent stretch (full stop), and a 2
     * ends the consumer.
     */
    private static final byte SPEECH_END_FLAG_SPEAKING = 0;
    private static final byte SPEECH_END_FLAG_INVALID = 1;
    private static final byte CONSUMER_END_FLAG = 2;
    /**
     * The producer holds this lock for its whole recording, so two producers of the same task
     * never drive mRecorder at once.
     */
    private final Object mSync = new Object();
    protected Context mContext;
    /**
     * Held weakly so the task does not keep the listener alive; callers check get() for null
     * before use.
     */
    protected WeakReference<SpeechRecognitionListener> mSpeechRecognitionListener;
    /**
     * Volatile because setNetWorkValid may run on another thread than the one where subclasses
     * read it to create or tear down the engine.
     */
    protected volatile boolean mNetWorkValid;
    /**
     * 音频生产线程
     */
    private AudioProducerThread audioProducerThread;
    /**
     * 音频识别消费者线程
     */
    private LocalThread audioConsumerThread;
    /**
     * Unbounded deque; the 1024 limit is applied only through the producer's loop condition, not
     * by the queue itself.
     */
    private BlockingQueue<byte[]> mBlockingQueue;

    /**
     * The producer creates it on demand, and stopRecord sets it back to null after each recording.
     */
    private Recorder mRecorder;
    protected String mMp3DirName;

    public SpeechRecognitionTask(Context context, String mp3DirName, SpeechRecognitionListener listener) {
        mContext = context;
        mSpeechRecognitionListener = new WeakReference<>(listener);
        mBlockingQueue = new LinkedBlockingDeque<>();
        mMp3DirName = mp3DirName;
    }

    public void setNetWorkValid(boolean netWorkValid) {
        mNetWorkValid = netWorkValid;
    }

    /**
     * Launches the consumer only when recognition is enabled, then the producer. Each thread is
     * recreated only if it is absent or no longer running, so repeated calls while both run do
     * nothing.
     */
    public void start() throws MibrainException {
        if (!isSkipSpeechRecognition()) {
            if (audioConsumerThread == null || !audioConsumerThread.isStart) {
                audioConsumerThread = new AudioConsumerThread();
                audioConsumerThread.setIsStart(true);
                audioConsumerThread.start();
            }
        }
        if (audioProducerThread == null || !audioProducerThread.getIsStart()) {
            audioProducerThread = new AudioProducerThread();
            audioProducerThread.setIsStart(true);
            audioProducerThread.start();
        }
    }

    /**
     * Order matters: the producer is stopped and joined first so nothing more is enqueued. The
     * queue is then cleared and the end marker added, so a consumer blocked in take wakes and ends
     * the utterance. The consumer is interrupted but not joined.
     */
    public void shutdownNow() {
        if (audioProducerThread != null) {
            audioProducerThread.setIsStart(false);
            audioProducerThread.interrupt();
            try {
                audioProducerThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status so the caller can still see it.
                Thread.currentThread().interrupt();
            }
            audioProducerThread = null;
        }
        if (audioConsumerThread != null) {
            // Drops unsent audio so the end marker is the next entry the consumer takes.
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
        byte[] buffer = new byte[]{flag};
        mBlockingQueue.add(buffer);
    }

    /**
     * Releases the recorder and nulls it, so the next producer run obtains a fresh one.
     */
    private void stopRecord() {
        mRecorder.stopRecord();
        mRecorder.release();
        mRecorder = null;
        Log.d(TAG, "recordingToBuffer stopRecord");
    }

    private boolean isBlockingQueueAvailable() {
        return mBlockingQueue.size() < MAX_BLOCKING_QUEUE;
    }

    public boolean isConsumerAvailable() {
        // Read once into a local so the null check and getIsStart see the same object even if
        // shutdownNow clears the field meanwhile.
        LocalThread consumer = audioConsumerThread;
        return isBlockingQueueAvailable()
                && consumer != null && consumer.getIsStart();
    }

    /**
     * True on international builds or when the preference disallows it. In that case no consumer
     * runs and the producer only records MP3.
     */
    public boolean isSkipSpeechRecognition() {
        return RomUtils.isInternationalBuild() || !PreferenceUtils.getAllowXiaoai(NoteApp.getInstance());
    }

    //region abstract
    protected abstract void onBufferSend(byte[] bytes);

    protected abstract void onRequestStart();

    protected abstract void onSpeechEnd(boolean isAddComma);

    protected abstract void onRenameMp3File(String filePath);

    public abstract void stopEngine();

    public abstract void startEngine();

    protected abstract void updateMaxAmplitude(short[] data, int readSize);
    //endregion

    private abstract class LocalThread extends Thread {
        /**
         * Volatile because the controlling thread sets it while the worker polls it in its loop.
         */
        private volatile boolean isStart;

        public void setIsStart(boolean start) {
            isStart = start;
        }

        public boolean getIsStart() {
            return isStart;
        }

        @Override
        public void run() {
            super.run();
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

        /**
         * Loop condition for subclasses; it turns false after setIsStart(false) or interrupt.
         */
        protected boolean isLoop() {
            return isStart && !isInterrupted();
        }

        protected abstract void runInternal();
    }

    private class AudioConsumerThread extends LocalThread {

        @Override
        public void runInternal() {
            // Discards anything queued before this consumer started.
            mBlockingQueue.clear();
            boolean requestStart = true;
            while (isLoop()) {
                try {
                    byte[] buffer = mBlockingQueue.take();
                    // A one-byte value other than 0, 1 or 2 ends no utterance but still leads to
                    // the wait below.
                    if (buffer.length == 1) {
                        if (buffer[0] == SPEECH_END_FLAG_SPEAKING) {
                            onSpeechEnd(true);
                        } else if (buffer[0] == SPEECH_END_FLAG_INVALID) {
                            onSpeechEnd(false);
                        } else if (buffer[0] == CONSUMER_END_FLAG) {
                            onSpeechEnd(false);
                            return;
                        }
                        // Waits only if no signal has arrived yet; resetting the flag afterwards
                        // makes the next marker wait again.
                        synchronized (isNotify) {
                            try {
                                if (!isNotify.get()) {
                                    isNotify.wait();
                                }
                                isNotify.set(false);
                                requestStart = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (requestStart) {
                            onRequestStart();
                            requestStart = false;
                        }
                        onBufferSend(buffer);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Stopped before the end marker was taken, so the current utterance is ended here.
            onSpeechEnd(false);
        }
    }

    private class AudioProducerThread extends LocalThread {
        /**
         * The format given to the VAD is 16000, mono, 16-bit, so FEEDDATA1S is 16000 × 1 × 16 / 8
         * = 32000, documented as bytes per second. MAXPACSIZE also caps the VAD feed buffer at
         * 16000 bytes.
         */
        private static final int MAXPACSIZE = 16000;
        private static final int CHANNEL = 1;
        private static final int NUMBER_OF_BITS = 16;
        /**
         * played bytes per second
         */
        private static final int FEEDDATA1S = MAXPACSIZE * CHANNEL * NUMBER_OF_BITS / 8;
        /**
         * A VAD check runs once at least 8000 PCM bytes have gathered in the feed buffer.
         */
        private static final int PACSIZE = 8000;
        private static final int VAD_COUNT_MULTIPLE = 6;
        private static final float TIME_TO_STOP = 0.7f;
        private static final float SHORTEST_VOCAL_LIMITATION = 0.2f;
        private static final float SOUND_RELATIVE_ENERGY = 4.0f;
        /**
         * Number of cached packets moved ahead of a speech-end marker.
         */
        private static final int DEFAULT_COMPENSATE_NUM = 3;
        private static final int VADTIME = 3;
        /**
         * Minimum PCM buffers under 2000 shorts are doubled, e.g. 1280 becomes 2560.
         */
        private static final int BORDER_PCM_SHORT_BUFFER = 2000;

        private MibrainVad miBrainVad;
        /**
         * Set on the first packet. maxFeedSize is the largest multiple of the packet length not
         * over 16000 bytes, and vadCount is how many VAD checks span VADTIME seconds of audio.
         */
        private int feedSize;
        private int maxFeedSize;
        private int vadCount;

        @Override
        protected void runInternal() {
            synchronized (mSync) {
                if (mRecorder == null) {
                    mRecorder = Recorder.getRecorder(CHANNEL);
                }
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
            return isSkipSpeechRecognition() ? super.isLoop()
                    : (super.isLoop() && isConsumerAvailable());
        }

        /**
         * 录制并将音频数据吐出至缓冲队列
         *
         * @throws MibrainException MibrainException
         */
        private void recordingToBuffer() throws MibrainException {
            // Each pass reads one PCM buffer, encodes it to MP3 and, with recognition on, queues
            // it. A non-positive read, an encode error, a VAD error or a failed VAD reinit ends
            // the loop, after which the MP3 is finalized and the usage time tracked.
            Log.i(TAG, "recordingToBuffer");

            int pcmBufferSize = mRecorder.getMinPCMBufferSize();
            if (pcmBufferSize < BORDER_PCM_SHORT_BUFFER) {
                pcmBufferSize *= 2;
            }
            short[] samplePCMBuffer = new short[pcmBufferSize];
            int mp3BufferSize = mRecorder.getMP3BufferSize(pcmBufferSize);
            byte[] mp3Buffer = new byte[mp3BufferSize];

            miBrainVad = new MibrainVad();
            // If the first VAD init fails, the loop never runs, but the MP3 is still finalized
            // below.
            boolean vadReady = initBrain();
            // Holds packets read since the last VAD check; they are queued after the check, in
            // read order.
            List<byte[]> cacheList = new ArrayList<>();
            // PCM bytes gathered for one VAD check
            byte[] feedBuffer = null;
            boolean lastTimeIsSpeaking = false;
            boolean curTimeIsSpeaking;
            // Counts consecutive silent checks while no speech is heard.
            int curStatusUnchangedTime = 0;

            mRecorder.setOutputFile(AudioUtils.obtainMp3FilePath(mMp3DirName));

            long startTime = System.currentTimeMillis();
            while (vadReady && isLoop()) {
                int readSize = mRecorder.read(samplePCMBuffer, 0, pcmBufferSize);
                // Called before the read result is checked, so a failed read still reports an
                // amplitude.
                updateMaxAmplitude(samplePCMBuffer, readSize);
                if (readSize > 0) {
                    byte[] pacPCM = AudioUtils.shortToByte(samplePCMBuffer, readSize);
                    int pacLen = pacPCM.length;
                    int encodeSize = mRecorder.startMP3Encode(
                            samplePCMBuffer, samplePCMBuffer, readSize, mp3Buffer, mp3BufferSize);
                    if (encodeSize < 0) {
                        Log.d(TAG, "MP3 encode error: " + encodeSize);
                        break;
                    }
                    // Checked for every packet; with recognition off, audio is only encoded to
                    // MP3.
                    if (isSkipSpeechRecognition()) {
                        continue;
                    }
                    // Sizes come from the first packet's length. For example, 3000-byte packets
                    // give maxFeedSize = 16000 / 3000 × 3000 = 15000 and vadCount = 32000 × 3 /
                    // 15000 = 6.
                    if (feedBuffer == null) {
                        maxFeedSize = MAXPACSIZE / pacLen * pacLen;
                        feedSize = 0;
                        feedBuffer = new byte[maxFeedSize];
                        vadCount = FEEDDATA1S * VADTIME / maxFeedSize;
                    }
                    byte[] originData = new byte[pacLen];
                    System.arraycopy(pacPCM, 0, originData, 0, pacLen);

                    // Packets of MAXPACSIZE bytes or more are neither fed to the VAD nor queued.
                    if (pacLen < MAXPACSIZE) {
                        System.arraycopy(pacPCM, 0, feedBuffer, feedSize, pacLen);
                        feedSize += pacLen;
                        // With 4000-byte packets, the first is only cached and the second triggers
                        // a check over 8000 bytes. Both then go to the queue, after any marker the
                        // check adds.
                        if (feedSize >= PACSIZE) {
                            // compute the history status
                            try {
                                curTimeIsSpeaking = miBrainVad.isSpeak(feedBuffer, feedSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                            // Speech turning to silence: up to three cached packets go ahead of
                            // the comma marker. The VAD is then rebuilt for the next utterance,
                            // and the remaining packets follow the marker.
                            if (lastTimeIsSpeaking) {
                                if (!curTimeIsSpeaking) {
                                    compensate(cacheList);
                                    appendFlag(SPEECH_END_FLAG_SPEAKING);
                                    if (!initBrain()) {
                                        break;
                                    }
                                }
                                mBlockingQueue.addAll(cacheList);
                                mBlockingQueue.add(originData);
                                cacheList.clear();
                            } else {
                                if (curTimeIsSpeaking) {
                                    mBlockingQueue.addAll(cacheList);
                                    mBlockingQueue.add(originData);
                                    cacheList.clear();
                                    // Speech onset restarts the silence count.
                                    curStatusUnchangedTime = 0;
                                } else {
                                    mBlockingQueue.addAll(cacheList);
                                    mBlockingQueue.add(originData);
                                    cacheList.clear();
                                    // Every vadCount silent checks, a full-stop marker closes the
                                    // stretch and the VAD is rebuilt. With vadCount 6, markers
                                    // follow checks 6, 12, 18, 24 and 30; check 36 resets the
                                    // count without a marker, and the cycle repeats.
                                    curStatusUnchangedTime++;
                                    if (curStatusUnchangedTime < vadCount * VAD_COUNT_MULTIPLE) {
                                        if (curStatusUnchangedTime % vadCount == 0) {
                                            appendFlag(SPEECH_END_FLAG_INVALID);
                                            if (!initBrain()) {
                                                break;
                                            }
                                        }
                                    } else {
                                        curStatusUnchangedTime = 0;
                                    }
                                }
                            }
                            lastTimeIsSpeaking = curTimeIsSpeaking;
                            // The feed buffer is refilled from its start for the next check.
                            feedSize = 0;
                        } else {
                            cacheList.add(originData);
                        }
                    }
                } else {
                    Log.e(TAG, "Audiorecord read error: " + readSize);
                    break;
                }
            }
            // Runs after any loop exit: finishes the MP3, reports its renamed path, then releases
            // the recorder and the VAD.
            mRecorder.stopMP3Encode();
            String mp3FileName = AudioUtils.renameMp3FileToSha1(mMp3DirName, mRecorder.getOutputFilePath());
            onRenameMp3File(mp3FileName);
            stopRecord();
            miBrainVad.release();
            long endTime = System.currentTimeMillis();
            // Whole seconds plus one, e.g. 2500 ms gives 2 + 1 = 3.
            int voiceRecordTime = (int) ((endTime - startTime) / 1000 + 1);
            EditStat.trackVoiceCreate(voiceRecordTime);
        }

        /**
         * Moves up to num packets from the front of the cache to the queue, in order; fewer when
         * the cache is shorter.
         */
        private void compensate(List<byte[]> cacheList, int num) {
            while (num > 0) {
                if (cacheList.size() > 0) {
                    mBlockingQueue.add(cacheList.get(0));
                    cacheList.remove(0);
                }
                num--;
            }
        }

        private void compensate(List<byte[]> cacheList) {
            compensate(cacheList, DEFAULT_COMPENSATE_NUM);
        }

        /**
         * Within this class it shadows the outer appendFlag; both add a one-byte marker to the
         * same queue.
         */
        private void appendFlag(byte flag) {
            byte[] flagArray = new byte[]{flag};
            mBlockingQueue.add(flagArray);
        }

        /**
         * Replaces the VAD with a fresh instance so state from the previous utterance is dropped.
         * It returns false if init reports nonzero, which makes the recording loop stop.
         */
        private boolean initBrain() {
            miBrainVad.release();
            miBrainVad = new MibrainVad();
            int ret = miBrainVad.init(
                    MAXPACSIZE, CHANNEL, NUMBER_OF_BITS, TIME_TO_STOP, SHORTEST_VOCAL_LIMITATION, SOUND_RELATIVE_ENERGY);
            return ret == 0;
        }
    }
}

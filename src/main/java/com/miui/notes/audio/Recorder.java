/*
 * Abstract base for a PCM audio source that also encodes MP3, holding the AudioRecord parameters
 * and the output path that subclasses use. Its constructor calls the abstract init() before any
 * subclass constructor body runs, so subclasses set their parameters there. getRecorder is the
 * factory: REC_SRC_MIC gives a NativeRecorder, and any other value, REC_SRC_ONE_SHOT included,
 * gives null.
 */
package com.miui.notes.audio;

import miui.media.Mp3Encoder;

public abstract class Recorder {
    public static final int SAMPLE_RATE_IN_HZ_16000 = 16000;
    public static final int ERR_INIT_RECORDER_INVALID_BUFFER_SIZE = 1;
    public static final int ERR_INIT_RECORDER_AUDIO_OCCUPIED = 2;
    public static final int ERR_INIT_RECORDER_NO_AUDIO_PERMISSION = 3;
    public static final int ERR_INIT_ONE_SHOT_RECORDER_FAILED = 4;
    public static final int REC_SRC_ONE_SHOT = 2;
    public static final int REC_SRC_MIC = 1;

    /**
     * 设置音频源
     * {@link android.media.AudioRecord#AudioRecord(int, int, int, int, int) }
     */
    protected int mAudioSource;
    /**
     * 设置采样率
     * {@link android.media.AudioRecord#AudioRecord(int, int, int, int, int) }
     */
    protected int mSampleRateInHz;
    /**
     * 设置音频通道
     * {@link android.media.AudioRecord#AudioRecord(int, int, int, int, int) }
     */
    protected int mChannelConfig;
    /**
     * 设置音频格式
     * {@link android.media.AudioRecord#AudioRecord(int, int, int, int, int) }
     */
    protected int mAudioFormat;
    /**
     * the minimum buffer size required for the successful creation of an AudioRecord object
     */
    protected int mBufferSizeInBytes;


    /**
     * Mp3输出文件路径
     */
    protected String mOutputFilePath;

    /**
     * 0 when no error was recorded; otherwise one of the ERR_ constants, set by the subclass
     * constructor.
     */
    protected int mErrorCode;

    public void setOutputFile(String outputFileName) {
        mOutputFilePath = outputFileName;
    }

    public String getOutputFilePath() {
        return mOutputFilePath;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public static Recorder getRecorder(int recType) {
        if (recType == REC_SRC_MIC) {
            return new NativeRecorder();
        }

        return null;
    }

    public Recorder() {
        // init() runs before subclass field initializers, so it must only assign subclass fields
        // that have no initializer.
        init();
    }

    protected abstract void init();

    public abstract void startRecording();

    public abstract void stopRecord();

    public abstract int read(byte[] audioData, int offsetInBytes, int sizeInBytes);

    public abstract int read(short[] audioData, int offsetInShorts, int sizeInShorts);

    public abstract void release();

    public abstract int getMinPCMBufferSize();

    public abstract Mp3Encoder getMp3Encoder();

    public abstract int startMP3Encode(short[] buffer, short[] buffer1, int bufferReadResult, byte[] mp3Buffer, int mp3BufferSize);

    public abstract void stopMP3Encode();

    /**
     * Returns the size of an MP3 output buffer for one PCM block of the given size.
     */
    public abstract int getMP3BufferSize(int pcmBufferSize);
}

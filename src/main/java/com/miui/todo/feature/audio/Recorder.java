/*
 * Abstract base for audio capture and MP3 encoding. It holds the capture settings, the output path
 * and an error code that is 0 until a subclass sets it. The constructor calls init, so subclasses
 * fill these fields before their own constructor body runs.
 */
package com.miui.todo.feature.audio;

import miui.media.Mp3Encoder;

public abstract class Recorder {
    public static final int SAMPLE_RATE_IN_HZ_16000 = 16000; // 16k
    public static final int ERR_INIT_RECORDER_INVALID_BUFFER_SIZE = 1;
    public static final int ERR_INIT_RECORDER_AUDIO_OCCUPIED = 2;
    public static final int ERR_INIT_RECORDER_NO_AUDIO_PERMISSION = 3;
    public static final int ERR_INIT_ONE_SHOT_RECORDER_FAILED = 4;
    public static final int REC_SRC_MIC = 1;
    public static final int REC_SRC_ONE_SHOT = 2;

    protected int mAudioSource;
    protected int mSampleRateInHz;
    protected int mChannelConfig;
    protected int mAudioFormat;
    protected int mBufferSizeInBytes;
    protected int mErrorCode;
    protected String mOutputFilePath;

    public static Recorder getRecorder(int version) {
        // Only the microphone source gives a recorder; REC_SRC_ONE_SHOT and any other value give
        // null.
        if(version == REC_SRC_MIC) {
            return new NativeRecorder();
        }  else {
            return null;
        }
    }

    public Recorder() {
        init();
    }

    /**
     * Runs inside the base constructor, before subclass field initializers, so it must not depend
     * on values those initializers set.
     */
    protected abstract void init();
    public abstract void startRecording();
    public abstract void stopRecord();
    public abstract int read(byte[] audioData, int offsetInBytes, int sizeInBytes);
    public abstract int read(short[] audioData, int offsetInBytes, int sizeInBytes);
    public abstract int getMinPCMBufferSize();

    public abstract Mp3Encoder getMp3Encoder();
    public abstract int startMP3Encode(short[] pcmBufferLeft, short[] pcmBufferRight, int samples, byte[] mp3Buffer, int mp3BufferLen);
    public abstract void stopMP3Encode();
    public abstract int getMP3BufferSize(int mp3BufferLen);
    public abstract void release();

    public void setOutputFile(String outputFilePath) {
        mOutputFilePath = outputFilePath;
    }

    public String getOutputFilePath() {
        return mOutputFilePath;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}

/*
 * Microphone recorder that captures 16 kHz mono 16-bit PCM through AudioRecord and can encode it
 * to MP3 into an optional file. The base constructor calls init to fill in the capture and encoder
 * settings; this constructor then builds the AudioRecord and records an error code if that fails.
 * Callers start, read PCM, pass the samples to startMP3Encode, then stop, close the file with
 * stopMP3Encode and release. Start, stop and release share one lock.
 */
package com.miui.common.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import miuix.media.Mp3Encoder;

/**
 * Plain PCM and MP3 recorder
 *
 */
public class NativeRecorder extends Recorder {

    private static final String TAG = "NativeRecorder";

    private AudioRecord mRecorder = null;
    private final Object mSyncObj = new Object();

    /**
     * MP3 Encoder
     */
    private Mp3Encoder mMp3Encoder;
    /**
     * init fills these fields from the base constructor, which runs before this class's field
     * initializers. None of them may be given an initializer here, or it would overwrite the value
     * init set.
     */
    private int mOutMode;
    private int mChannelCount;
    private int mOutBitRate;
    private int mQuality;
    private int mVBRQuality;

    private FileOutputStream mOutputStream;
    private File mOutputFile;

    @Override
    public void init() {
        mAudioSource = MediaRecorder.AudioSource.MIC;
        mSampleRateInHz = SAMPLE_RATE_IN_HZ_16000;
        mChannelConfig = AudioFormat.CHANNEL_IN_MONO;//CHANNEL_IN_MONO | CHANNEL_IN_STEREO 前者为单声道，后者是双声道
        mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(mSampleRateInHz, mChannelConfig, mAudioFormat);

        // With the mono setting above, mOutMode is 3 and mChannelCount is 1; stereo would give 0
        // and 2.
        mOutMode = mChannelConfig == AudioFormat.CHANNEL_IN_STEREO ? 0 : 3;
        mChannelCount = mChannelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        mOutBitRate = 64; // in kb
        mQuality = 0;    // highest 0 <-> lowest 9
        mVBRQuality = -1;
    }

    public NativeRecorder() {
        try {
            // If construction throws, mRecorder stays null with the invalid-buffer error. If it
            // builds but is not initialized, the object is kept with the audio-occupied error, and
            // start and stop then skip it.
            mRecorder = new AudioRecord(mAudioSource,//声音来源
                    mSampleRateInHz,//取样率
                    mChannelConfig,//通道设置
                    mAudioFormat,//音频格式
                    mBufferSizeInBytes);//缓冲区大小
        } catch (IllegalArgumentException e) {
            mErrorCode = ERR_INIT_RECORDER_INVALID_BUFFER_SIZE;
            Log.e(TAG, "IllegalArgumentException", e);
        }
        if (mRecorder != null && mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.d(TAG, "mRecorder.getState() != AudioRecord.STATE_INITIALIZED");
            mErrorCode = ERR_INIT_RECORDER_AUDIO_OCCUPIED;
            return;
        }
    }

    @Override
    public int getMinPCMBufferSize() {
        return mBufferSizeInBytes;
    }

    @Override
    public void setOutputFile(String outputFilePath) {
        super.setOutputFile(outputFilePath);
        if (mOutputFilePath != null) {
            try {
                mOutputFile = new File(mOutputFilePath);
                // Any existing file is replaced. If opening fails, the stream stays null and
                // startMP3Encode then returns -1.
                if (mOutputFile.exists()) mOutputFile.delete();
                mOutputStream = new FileOutputStream(mOutputFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void initMp3EncoderIfNeed() {
        // Built once with the settings from init, with input and output sample rates both 16000,
        // so later setting changes don't reach an existing encoder.
        if (mMp3Encoder == null) {
            mMp3Encoder = new Mp3Encoder();
            mMp3Encoder.setInSampleRate(mSampleRateInHz);
            mMp3Encoder.setOutMode(mOutMode);
            mMp3Encoder.setChannelCount(mChannelCount);
            mMp3Encoder.setOutSampleRate(mSampleRateInHz);
            mMp3Encoder.setOutBitRate(mOutBitRate);
            mMp3Encoder.setQuality(mQuality);
            mMp3Encoder.setVBRQuality(mVBRQuality);
            mMp3Encoder.init();
        }
    }

    @Override
    public Mp3Encoder getMp3Encoder() {
        initMp3EncoderIfNeed();
        return mMp3Encoder;
    }

    @Override
    public void startRecording() {
        // The lock keeps release from nulling mRecorder between the state check and the call.
        synchronized (mSyncObj) {
            if (mRecorder != null && mRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
                mRecorder.startRecording();
            }
        }
    }

    @Override
    public void stopRecord() {
        synchronized (mSyncObj) {
            if (mRecorder != null && mRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
                mRecorder.stop();//停止录音
            }
        }
    }

    @Override
    public int read(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // Unlocked and unchecked, so it is valid only while mRecorder exists: after a constructor
        // that did not throw, and before release.
        return mRecorder.read(audioData, offsetInBytes, sizeInBytes);
    }

    @Override
    public int read(short[] audioData, int offsetInBytes, int sizeInBytes) {
        return mRecorder.read(audioData, offsetInBytes, sizeInBytes);
    }


    @Override
    public void release() {
        synchronized (mSyncObj) {
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    @Override
    public int getMP3BufferSize(int pcmSize) {
        // Buffer size for a PCM count, e.g. 1024 gives 1024 × 1.25 + 7200 = 8480 bytes, cast to
        // int.
        return (int) (pcmSize * 1.25 + 7200.0);
    }

    @Override
    public int startMP3Encode(short[] leftPcm, short[] rightPcm, int numSamples, byte[] mp3Buffer, int bufferSize) {
        // A file that was asked for but could not be opened fails the encode, so the caller stops.
        if (mOutputFilePath != null && mOutputStream == null) {
            return -1;
        }
        int encoded = -1;
        // Only the mono configuration encodes; any other setting returns -1 without touching the
        // encoder or the file. Each call appends its encoded bytes to the file.
        if(mChannelConfig == AudioFormat.CHANNEL_IN_MONO){
            initMp3EncoderIfNeed();
            encoded = mMp3Encoder.encode(leftPcm, rightPcm, numSamples, mp3Buffer, bufferSize);
            if (mOutputStream != null) {
                try {
                    mOutputStream.write(mp3Buffer, 0, encoded);
                } catch (IOException e) {
                    Log.d(TAG, "Fail to write MP3 buffer to a file:" + mOutputFilePath);
                }
            } else {
                Log.d(TAG, "MP3 OutputFilePath is null, so never to write MP3 buffer to a file.");
            }
        }
        return encoded;
    }

    @Override
    public void stopMP3Encode() {
        // Closes the file that setOutputFile opened. A later encode then fails on write, and that
        // failure is only logged.
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * Records microphone audio through AudioRecord and encodes the PCM into MP3 written to a file.
 * init chooses the source, rate, channel layout and encoder settings by device, and the
 * constructor builds the AudioRecord from those capture fields. A caller sets the output file,
 * starts recording, reads PCM and passes each buffer to startMP3Encode, then calls stopMP3Encode,
 * stopRecord and release. The encoder is created lazily on first use, and the output stream must
 * be opened before encoding or encoding fails.
 */
package com.miui.pad.feature.notes.meeting;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.miui.common.record.Recorder;
import com.miui.common.tool.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import miuix.media.Mp3Encoder;

public class MeetingRecorder extends Recorder {
    private static final String TAG = "NativeRecorder";

    /**
     * Becomes the channel config in four-mic mode; startMP3Encode treats it as four interleaved
     * channels per frame.
     */
    private final int CHANNEL_INDEX_MASK_4 = 60;

    // Options for record 
    private AudioRecord mRecorder = null;
    /**
     * Guards mRecorder across start, stop and release; the read methods do not take it.
     */
    private final Object mSyncObj = new Object();

    // Options for mp3 encoding 
    private Mp3Encoder mMp3Encoder;
    private int mOutMode;
    private int mChannelCount;
    private int mOutBitRate;
    private int mQuality;
    private int mVBRQuality;

    // Options for mp3 file 
    private File mOutputFile;
    private FileOutputStream mOutputStream;

    /**
     * On error code 1 mRecorder stays null; on error code 2 it exists but is uninitialized.
     * startRecording and stopRecord skip it in both cases because of their state checks.
     */
    public MeetingRecorder() {
        try {
            // Try to initialize mRecorder.
            mRecorder = new AudioRecord(mAudioSource, mSampleRateInHz, mChannelConfig, mAudioFormat, mBufferSizeInBytes);
        } catch (IllegalArgumentException e) {
            mErrorCode = 1;
            Log.e(TAG, "IllegalArgumentException", e);
        }
        if (mRecorder != null) {
            if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.d(TAG, "mRecorder.getState() != AudioRecord.STATE_INITIALIZED");
                mErrorCode = 2;
            }
        }
    }

    @Override
    public void init() {
        mAudioSource = MediaRecorder.AudioSource.MIC;
        if(Build.DEVICE.equals("nabu") || Build.DEVICE.equals("elish") || Build.DEVICE.equals("enuma")){
            mAudioSource = MediaRecorder.AudioSource.UNPROCESSED;
        }
        mSampleRateInHz = 16000;
        mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
        mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

        // Four-mic capture on devices that support it
        if (Build.DEVICE.equals("elish") || Build.DEVICE.equals("enuma")) {
            if (Utils.isSupport4micMode()) {
                // The config was set to stereo just above, so this always yields 4 before the
                // config is replaced by the four-mic mask.
                mChannelCount = mChannelConfig == AudioFormat.CHANNEL_IN_STEREO ? 4 : 1;
                mChannelConfig = CHANNEL_INDEX_MASK_4;
            }
            else {
                mChannelCount = mChannelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
            }
        } else {
            mChannelCount = mChannelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        }
        // Computed after the channel config is final, so four-mic mode gets a buffer sized for
        // that mask.
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(mSampleRateInHz, mChannelConfig, mAudioFormat);

        // Stereo selects mode 0; mono and the four-mic mask both select mode 3.
        mOutMode = mChannelConfig == AudioFormat.CHANNEL_IN_STEREO ? 0 : 3;
        mOutBitRate = 64;
        mQuality = 0;
        mVBRQuality = -1;
    }

    @Override
    public void setOutputFile(String outputFilePath) {
        // Any existing file at the path is deleted first. If opening fails, the stream stays null
        // and startMP3Encode fails.
        super.setOutputFile(outputFilePath);
        // mOutputFilePath is set by the superclass call above.
        if (mOutputFilePath != null) {
            try {
                mOutputFile = new File(mOutputFilePath);
                if (mOutputFile.exists()) {
                    mOutputFile.delete();
                }
                mOutputStream = new FileOutputStream(mOutputFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built once from the fields set in init; changing those fields afterwards does not affect an
     * existing encoder.
     */
    private void initMp3EncoderIfNeed() {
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
    public void startRecording() {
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
                mRecorder.stop();
            }
        }
    }

    @Override
    public int read(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // Returns AudioRecord's count of bytes read or a negative error code.
        return mRecorder.read(audioData, offsetInBytes, sizeInBytes);
    }

    @Override
    public int read(short[] audioData, int offsetInShorts, int sizeInShorts) {
        return mRecorder.read(audioData, offsetInShorts, sizeInShorts);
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
    public int getMinPCMBufferSize() {
        return mBufferSizeInBytes;
    }

    @Override
    public Mp3Encoder getMp3Encoder() {
        initMp3EncoderIfNeed();
        return mMp3Encoder;
    }

    /**
     * Branches on the channel config; any other config returns -1. Mono encodes separate left and
     * right arrays. Stereo and four-mic treat audioDataLeft as interleaved and divide sizeInShorts
     * by the channel count to get frames, so 4096 shorts at four channels encode 1024 frames. Each
     * branch writes ret bytes of mp3buf to the file when a stream is open.
     */
    @Override
    public int startMP3Encode(short[] audioDataLeft,
                              short[] audioDataRight,
                              int sizeInShorts,
                              byte[] mp3buf,
                              int mp3bufSize) {
        // A file that was asked for but could not be opened fails the encode, so the caller stops.
        if (mOutputFilePath != null && mOutputStream == null) {
            return -1;
        }
        int ret = -1;
        if (mChannelConfig == AudioFormat.CHANNEL_IN_MONO) {
            initMp3EncoderIfNeed();
            ret = mMp3Encoder.encode(audioDataLeft, audioDataRight, sizeInShorts,
                    mp3buf, mp3bufSize);
            if (mOutputStream != null) {
                try {
                    mOutputStream.write(mp3buf, 0, ret);
                } catch (IOException e) {
                    Log.d(TAG, "Fail to write MP3 buffer to a file:" + mOutputFilePath);
                }
            } else {
                Log.d(TAG, "MP3 OutputFilePath is null, so never to write MP3 buffer to a file.");
            }
        } else if (mChannelConfig == AudioFormat.CHANNEL_IN_STEREO) {
            initMp3EncoderIfNeed();
            ret = mMp3Encoder.encodeInterleaved(audioDataLeft, sizeInShorts / 2,
                    mp3buf, mp3bufSize);
            if (mOutputStream != null) {
                try {
                    mOutputStream.write(mp3buf, 0, ret);
                } catch (IOException e) {
                    Log.d(TAG, "Fail to write MP3 buffer to a file:" + mOutputFilePath);
                }
            } else {
                Log.d(TAG, "MP3 OutputFilePath is null, so never to write MP3 buffer to a file.");
            }
        } else if(mChannelConfig == CHANNEL_INDEX_MASK_4) {
            initMp3EncoderIfNeed();
            ret = mMp3Encoder.encodeInterleaved(audioDataLeft, sizeInShorts / 4,
                    mp3buf, mp3bufSize);
            if (mOutputStream != null) {
                try {
                    mOutputStream.write(mp3buf, 0, ret);
                } catch (IOException e) {
                    Log.d(TAG, "Fail to write MP3 buffer to a file:" + mOutputFilePath);
                }
            } else {
                Log.d(TAG, "MP3 OutputFilePath is null, so never to write MP3 buffer to a file.");
            }
        }
        return ret;
    }

    @Override
    public void stopMP3Encode() {
        // Closes the stream but keeps the field set, so a later encode still finds a non-null
        // stream.
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getMP3BufferSize(int min_pcm_buffer_size) {
        // Sizes the MP3 buffer from the PCM size. For example, 2560 gives 1.25 × 2560 + 7200 =
        // 10400 bytes.
        return (int) (1.25d * min_pcm_buffer_size + 7200d);
    }
}

/*
 * Records 16 kHz mono 16-bit PCM from the microphone with AudioRecord and encodes it to MP3 with
 * Mp3Encoder, writing the encoded bytes to an optional output file. The base constructor calls
 * init() first, which fills in the audio parameters that this constructor then passes to
 * AudioRecord. Setup failures are stored in mErrorCode instead of being thrown. setOutputFile
 * opens the stream that startMP3Encode writes to and stopMP3Encode closes. Start, stop and release
 * are serialised on mSyncObj.
 */
package com.miui.notes.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import miui.media.Mp3Encoder;

public class NativeRecorder extends Recorder {
    /**
     * Null when construction threw and after release.
     */
    private AudioRecord mRecorder = null;
    private final Object mSyncObj = new Object();
    private Mp3Encoder mMp3Encoder;
    /**
     * These encoder settings are assigned in init(), which runs inside super() before this class's
     * field initializers. They must keep having no initializers, or those initializers would
     * overwrite the values init() set.
     */
    private int mOutMode;
    private int mChannelCount;
    private int mQuality;
    private int mVBRQuality;
    private int mOutBitRate;
    private File mOutputFile;
    private FileOutputStream mOutputStream;
    private static final String TAG = "NativeRecorder";


    public NativeRecorder() {
        super();
        //初始化mRecorder
        try {
            // The parameters were already set by init() through the base constructor. An invalid
            // buffer size, such as a negative error result from getMinBufferSize, makes this
            // constructor throw.
            mRecorder = new AudioRecord(mAudioSource, mSampleRateInHz, mChannelConfig, mAudioFormat, mBufferSizeInBytes);
        }catch (IllegalArgumentException e) {
            mErrorCode = ERR_INIT_RECORDER_INVALID_BUFFER_SIZE;
            Log.e(TAG, "IllegalArgumentException", e);
        }

        // A recorder that was built but not initialised, as when the microphone is in use, is kept
        // but flagged. Start and stop check its state again and do nothing.
        if (mRecorder != null && mRecorder.getState() != android.media.AudioRecord.STATE_INITIALIZED) {
            Log.d(TAG, "mRecorder.getState() != AudioRecord.STATE_INITIALIZED");
            mErrorCode = ERR_INIT_RECORDER_AUDIO_OCCUPIED;
        }
    }

    /**
     * With the mono input configuration, the CHANNEL_OUT_STEREO tests below select mode 3 and one
     * channel.
     */
    @Override
    public void init() {
        //audio input source MIC
        mAudioSource = MediaRecorder.AudioSource.MIC;

        // 设置采样率
        mSampleRateInHz = SAMPLE_RATE_IN_HZ_16000;

        // audio recording mono
        mChannelConfig = AudioFormat.CHANNEL_IN_MONO;

        // 设定数据格式
        mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

        //获取最小缓冲区of audio in bytes
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(mSampleRateInHz, mChannelConfig, mAudioFormat);

        //Mpeg Mix mode
        mOutMode = mChannelConfig == AudioFormat.CHANNEL_OUT_STEREO ? 0 : 3;

        // channel count
        mChannelCount = mChannelConfig == AudioFormat.CHANNEL_OUT_STEREO ? 2 : 1;

        //比特率 (default is 64)
        mOutBitRate = 64;

        //mp3音质
        mQuality = 0;

        /**
         * Mpeg VBR=-1
         * {@link miui.media.Mp3Encoder}
         */
        mVBRQuality = -1;
    }

    @Override
    public void setOutputFile (String outputFileName) {
        // Any existing file at the path is deleted, so the recording starts from an empty file. If
        // the stream can't be opened, the failure is only printed, and startMP3Encode then returns
        // -1.
        super.setOutputFile(outputFileName);
        try {
            if (mOutputFilePath != null) {
                mOutputFile = new File(mOutputFilePath);
                if (mOutputFile.exists()) {
                    mOutputFile.delete();
                }

                mOutputStream = new FileOutputStream(mOutputFile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initMp3EncoderIfNeed() {
        // The encoder is created on first use and then reused. Its settings are copied from the
        // fields init() filled, so changing those fields later does not affect an existing
        // encoder. The output sample rate equals the input rate, 16000 Hz.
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
        //开始录音
        synchronized (mSyncObj) {
            // Does nothing after release or when AudioRecord failed to initialise.
            if (mRecorder != null) {
                if (mRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    mRecorder.startRecording();
                }
            }
        }
    }

    @Override
    public void stopRecord() {
        synchronized (mSyncObj) {
            if (null != mRecorder && mRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
                mRecorder.stop();
            }
        }
    }

    @Override
    public int read(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // Neither read is guarded by mSyncObj or a null check, so they must not be called after
        // release or when construction failed.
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
                // Nulling the recorder under the lock turns later start and stop calls into
                // no-ops.
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    @Override
    public int getMinPCMBufferSize() {
        // The result of getMinBufferSize from init(), counted in bytes rather than samples.
        return mBufferSizeInBytes;
    }

    @Override
    public Mp3Encoder getMp3Encoder() {
        initMp3EncoderIfNeed();
        return mMp3Encoder;
    }

    @Override
    public int startMP3Encode(short[] buffer, short[] buffer1, int bufferReadResult, byte[] mp3Buffer, int mp3BufferSize) {
        // A file that was asked for but could not be opened fails the encode, so the caller stops.
        if (mOutputFilePath != null && mOutputStream == null) {
            return -1;
        }
        int bytesToWrite = -1;
        // Only the mono configuration is encoded; otherwise the method returns -1 and writes
        // nothing.
        if (mChannelConfig == AudioFormat.CHANNEL_IN_MONO) {
            initMp3EncoderIfNeed();
            bytesToWrite = mMp3Encoder.encode(buffer, buffer1, bufferReadResult, mp3Buffer, mp3BufferSize);

            //save MP3 file
            if (mOutputStream != null) {
                try {
                    // bytesToWrite is the encoder's count of valid bytes in mp3Buffer. A write
                    // error is only logged, so encoding continues while the file misses that
                    // block.
                    mOutputStream.write(mp3Buffer, 0, bytesToWrite);
                } catch (IOException e) {
                    Log.d(TAG, "Fail to write MP3 buffer to a file:" + mOutputFilePath);
                }
            } else {
                Log.d(TAG, "MP3 OutputFilePath is null, so never to write MP3 buffer to a file.");
            }
        }
        return bytesToWrite;
    }

    @Override
    public void stopMP3Encode() {
        // Closes the file but leaves the encoder and the recorder untouched, and the stream field
        // is not cleared.
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getMP3BufferSize(int pcmBufferSize) {
        // Room for the MP3 output of one PCM block: a pcmBufferSize of 1280 gives 7200 + 1600 =
        // 8800 bytes.
        return (int) (7200 + pcmBufferSize * 1.25);
    }
}

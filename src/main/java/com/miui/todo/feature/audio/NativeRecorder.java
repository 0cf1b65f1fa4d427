/*
 * Records 16 kHz mono 16-bit PCM from the microphone with AudioRecord and encodes it to MP3 with
 * Mp3Encoder, appending each encoded block to the output file. The base constructor calls init
 * first, and the AudioRecord is then built from those values; construction failures are reported
 * through getErrorCode. setOutputFile opens the stream, each startMP3Encode call encodes one block
 * of samples and writes it, and stopMP3Encode closes the stream. startRecording, stopRecord and
 * release share a lock, so release cannot clear the recorder in the middle of one of those calls.
 */
package com.miui.todo.feature.audio;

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
    private static final String TAG = "NativeRecorder";
    private AudioRecord mRecorder = null;
    private final Object mSyncObj = new Object();
    private Mp3Encoder mMp3Encoder;

    /**
     * init fills these from the base constructor, before this class's field initializers run, so
     * these fields must not get initializers or they would overwrite init's values.
     */
    private int mOutMode;
    private int mChannelCount;
    private int mOutBitRate;
    private int mQuality;
    private int mVBRQuality;

    private FileOutputStream mOutputStream;
    private File mOutputFile;

    public NativeRecorder() {
        try {
            // A bad configuration, such as a negative size from getMinBufferSize, throws here.
            // mRecorder then stays null and the error code is 1.
            mRecorder = new AudioRecord(mAudioSource, mSampleRateInHz, mChannelConfig, mAudioFormat, mBufferSizeInBytes);
        } catch (IllegalArgumentException e) {
            mErrorCode = Recorder.ERR_INIT_RECORDER_INVALID_BUFFER_SIZE;
            Log.e(TAG, "IllegalArgumentException", e);
        }

        // The object was created but is not usable, for example when the microphone is taken. The
        // error code becomes 2, and the start and stop calls then do nothing.
        if (mRecorder != null && mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.d(TAG, "mRecorder.getState() != AudioRecord.STATE_INITIALIZED");
            mErrorCode = Recorder.ERR_INIT_RECORDER_AUDIO_OCCUPIED;
        }
    }

    @Override
    public void init() {
        mAudioSource = MediaRecorder.AudioSource.MIC;
        mSampleRateInHz = Recorder.SAMPLE_RATE_IN_HZ_16000;
        mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(mSampleRateInHz, mChannelConfig, mAudioFormat);
        // A mono configuration selects out mode 3 and one channel; stereo selects 0 and two.
        // Because the configuration is always mono here, the first form is used.
        mOutMode = (mChannelConfig == AudioFormat.CHANNEL_IN_STEREO ? 0 : 3);
        mChannelCount = (mChannelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1);
        mOutBitRate = 64;
        mQuality = 0;
        mVBRQuality = -1;
    }

    @Override
    public void setOutputFile(String filePath) {
        super.setOutputFile(filePath);
        if (mOutputFilePath != null) {
            try {
                mOutputFile = new File(mOutputFilePath);
                // An old file at the path is replaced. If the stream cannot be opened it stays
                // null, and startMP3Encode then fails.
                if (mOutputFile.exists()) {
                    mOutputFile.delete();
                }
                mOutputStream = new FileOutputStream(mOutputFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void initMp3EncoderIfNeed() {
        if (mMp3Encoder == null) {
            mMp3Encoder = new Mp3Encoder();
            // Input and output rates are the same, so the encoder keeps the 16 kHz rate. It is
            // configured only once, on first use.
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
        synchronized(mSyncObj) {
            if(mRecorder != null && mRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
                mRecorder.stop();
            }
        }
    }

    @Override
    public int read(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // Returns the number of bytes read, or a negative AudioRecord error code.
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
                // Clearing the reference makes later startRecording and stopRecord calls do
                // nothing.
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

    @Override
    public int startMP3Encode(short[] outPCM, short[] outPCMBack, int frameNum, byte[] outMP3, int outMP3Len) {
        // A file that was asked for but could not be opened fails the encode, so the caller stops.
        if (mOutputFilePath != null && mOutputStream == null) {
            return -1;
        }
        int len = -1;
        // Only mono input is encoded. Any other configuration returns -1 without writing.
        if(mChannelConfig == AudioFormat.CHANNEL_IN_MONO) {
            initMp3EncoderIfNeed();
            len = mMp3Encoder.encode(outPCM, outPCMBack, frameNum, outMP3, outMP3Len);
            if (mOutputStream != null) {
                try {
                    // Writes exactly the len bytes the encoder produced in this call, so the file
                    // grows block by block.
                    mOutputStream.write(outMP3, 0, len);
                } catch(IOException e) {
                    Log.d(TAG, "Fail to write MP3 buffer to a file:" + mOutputFilePath);
                }
            } else {
                Log.d(TAG, "MP3 OutputFilePath is null, so never to write MP3 buffer to a file.");
            }
        }
        return len;
    }

    @Override
    public void stopMP3Encode() {
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getMP3BufferSize(int mp3BufferLen) {
        // Leaves room for the encoder's worst-case output. For example, 1024 gives 1280 + 7200 =
        // 8480 bytes.
        return (int)((double)mp3BufferLen * 1.25D + 7200);
    }
}

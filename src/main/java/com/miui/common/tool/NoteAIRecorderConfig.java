/*
 * Recording configuration handed to the RecordConfig base: 16 kHz mono 16-bit PCM input,
 * "audio/mpeg" output, a fixed amplitude notify period and a fixed caller source. The output goes
 * to a file path given at construction. The constructor stores the path both in
 * mAudioOutputFilePath and through setOutputFilePath. setAudioOutputFilePath changes only the
 * field, which getOutputPfd and getAudioOutputFilePath read.
 */
package com.miui.common.tool;

import android.media.AudioFormat;
import android.os.ParcelFileDescriptor;

import com.android.soundrecorder.ai.base.config.RecordConfig;

import java.io.File;

public class NoteAIRecorderConfig extends RecordConfig {
    private static final String TAG = "NoteAIRecorderConfig";
    /**
     * Path read by getOutputPfd each time it is called, so a change through the setter affects
     * later calls only.
     */
    private String mAudioOutputFilePath;

    public NoteAIRecorderConfig(String outputFilePath) {
        Logger.INSTANCE.d(TAG, "NoteAIRecorderConfig: outputFilePath -> " + outputFilePath);
        mAudioOutputFilePath = outputFilePath;
        setOutputFilePath(outputFilePath);
    }

    @Override
    public AudioFormat getAudioFormat() {
        return new AudioFormat.Builder()
                .setSampleRate(16000)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .build();
    }

    @Override
    public Long getAmplitudeNotifyPeriod() {
        return 160L;
    }

    @Override
    public String getOutputMimeType() {
        return "audio/mpeg";
    }

    /**
     * Creates the file if it is missing; a failed creation is only logged, and opening is still
     * attempted. Any exception, including one from a null path, makes it return the base class's
     * descriptor instead.
     */
    @Override
    public ParcelFileDescriptor getOutputPfd() {
        ParcelFileDescriptor fdWrite = null;
        try {
            File file = new File(mAudioOutputFilePath);
            if (!file.exists() && !file.createNewFile()) {
                Logger.INSTANCE.d(TAG, "NoteAIRecorderConfig: " + mAudioOutputFilePath + " not exist and can not create!");
            }
            fdWrite = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (Exception e) {
            Logger.INSTANCE.d(TAG, "NoteAIRecorderConfig: " + e.getMessage());
            return super.getOutputPfd();
        }
        return fdWrite;
    }

    public String getAudioOutputFilePath() {
        return mAudioOutputFilePath;
    }

    public void setAudioOutputFilePath(String audioOutputFilePath) {
        mAudioOutputFilePath = audioOutputFilePath;
    }

    @Override
    public int getCallerSource() {
        return 2;
    }
}

/*
 * Recording settings that override the base RecordConfig: mono 16-bit PCM at 8000 Hz from the
 * default audio source, encoded as AAC in a 3GPP container.
 */
package com.xiaomi.xms.ai.recorder.config;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.android.soundrecorder.ai.base.config.RecordConfig;

public class RecorderConfig extends RecordConfig {
    public RecorderConfig() {
    }

    @Override
    public AudioFormat getAudioFormat() {
        return new android.media.AudioFormat.Builder()
                .setSampleRate(8000) // 设置采样率
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO) // 设置为单声道
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT) // 设置为16位PCM编码
                .build();
    }

    @Override
    public Boolean needRecordStereoWhenMonoMode() {
        return true;
    }

    @Override
    public int getCallerSource() {
        return MediaRecorder.AudioSource.DEFAULT;
    }

    @Override
    public int getAudioEncoder() {
        return MediaRecorder.AudioEncoder.AAC;
    }

    @Override
    public int getAudioEncodingBitRate() {
        // Bit rate in bits per second: 7400 / 8 gives about 925 bytes of encoded audio per second.
        return 7400;
    }

    @Override
    public int getOutputFormat() {
        return MediaRecorder.OutputFormat.THREE_GPP;
    }

    @Override
    public String getOutputMimeType() {
        // This MIME type matches the THREE_GPP container chosen in getOutputFormat, so the two
        // should be changed together.
        return "audio/3gpp";
    }


}

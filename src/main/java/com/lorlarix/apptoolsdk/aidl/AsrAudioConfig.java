/*
 * Immutable PCM format made of sample rate, channel count and sample width, which crosses
 * processes as three ints written and read in the same order.
 */
package com.lorlarix.apptoolsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * feedAudio 送入的 PCM 音频格式。DEFAULT 为 16 kHz、单声道、16 位。
 */
public class AsrAudioConfig implements Parcelable {
    /**
     * At these values one second of audio is 16000 × 1 × 2 bytes = 32000 bytes.
     */
    public static final AsrAudioConfig DEFAULT = new AsrAudioConfig(16000, 1, 16);

    public final int sampleRate;
    public final int channels;
    public final int bitsPerSample;

    public AsrAudioConfig(int sampleRate, int channels, int bitsPerSample) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sampleRate);
        dest.writeInt(channels);
        dest.writeInt(bitsPerSample);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AsrAudioConfig> CREATOR = new Creator<AsrAudioConfig>() {
        @Override
        public AsrAudioConfig createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads match the write order
            // sampleRate, channels, bitsPerSample.
            return new AsrAudioConfig(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public AsrAudioConfig[] newArray(int size) {
            return new AsrAudioConfig[size];
        }
    };
}

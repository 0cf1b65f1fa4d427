// Stand-in for miuix.media.Mp3Encoder (MIUI's native LAME MP3 encoder, which no registry serves). The native
// encoder is not rebuilt: settings are kept, init succeeds and encode writes no MP3 bytes (returns 0).
package miuix.media;

public class Mp3Encoder {
    private int mInSampleRate;
    private int mOutSampleRate;
    private int mChannelCount;
    private int mOutMode;
    private int mOutBitRate;
    private int mQuality;
    private int mVBRQuality;

    public void setInSampleRate(int rate) {
        mInSampleRate = rate;
    }

    public void setOutSampleRate(int rate) {
        mOutSampleRate = rate;
    }

    public void setChannelCount(int count) {
        mChannelCount = count;
    }

    public void setOutMode(int mode) {
        mOutMode = mode;
    }

    public void setOutBitRate(int bitRate) {
        mOutBitRate = bitRate;
    }

    public void setQuality(int quality) {
        mQuality = quality;
    }

    public void setVBRQuality(int quality) {
        mVBRQuality = quality;
    }

    public void init() {
    }

    /** Encodes the samples of both channels into the MP3 buffer; returns the bytes written (none here). */
    public int encode(short[] left, short[] right, int samples, byte[] mp3Buffer, int mp3BufferSize) {
        return 0;
    }

    /** Encodes interleaved samples into the MP3 buffer; returns the bytes written (none here). */
    public int encodeInterleaved(short[] pcm, int samples, byte[] mp3Buffer, int mp3BufferSize) {
        return 0;
    }
}

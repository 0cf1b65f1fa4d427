// Stand-in for miuix.media.Mp3Encoder (MIUI's native LAME MP3 encoder, which no registry serves): the same work done by
// jump3r (de.sciss:jump3r from Maven Central, a plain-Java port of LAME). init sets the encoder up with the given
// settings; encode turns 16-bit samples into MP3 frames and returns the bytes written.
package miuix.media;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;

public class Mp3Encoder {
    private int mInSampleRate;
    private int mOutSampleRate;
    private int mChannelCount;
    private int mOutMode;
    private int mOutBitRate;
    private int mQuality;
    private int mVBRQuality;
    private LameEncoder mEncoder;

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

    /** Out mode is LAME's MPEG mode (0 stereo ... 3 mono); a VBR quality below 0 means constant bit rate. LAME picks
     *  the output rate that suits the input rate and bit rate (the same rate for the recorder's 16 kHz at 64 kbit/s). */
    public void init() {
        AudioFormat pcm = new AudioFormat(mInSampleRate, 16, mChannelCount, true, false);
        mEncoder = new LameEncoder(pcm, mOutBitRate, mOutMode, mQuality, mVBRQuality >= 0);
    }

    /** Encodes the samples of both channels (the left one alone for mono) into the MP3 buffer; returns the bytes written. */
    public int encode(short[] left, short[] right, int samples, byte[] mp3Buffer, int mp3BufferSize) {
        short[] pcm = new short[samples * mChannelCount];
        for (int i = 0; i < samples; i++) {
            pcm[i * mChannelCount] = left[i];
            if (mChannelCount > 1) {
                pcm[i * mChannelCount + 1] = right[i];
            }
        }
        return encodeInterleaved(pcm, samples, mp3Buffer, mp3BufferSize);
    }

    /** Encodes interleaved samples (samples per channel) into the MP3 buffer; returns the bytes written. */
    public int encodeInterleaved(short[] pcm, int samples, byte[] mp3Buffer, int mp3BufferSize) {
        ByteBuffer bytes = ByteBuffer.allocate(samples * mChannelCount * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(pcm, 0, samples * mChannelCount);
        return mEncoder.encodeBuffer(bytes.array(), 0, bytes.capacity(), mp3Buffer);
    }
}

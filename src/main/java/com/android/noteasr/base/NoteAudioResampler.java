/*
 * Turns an audio file into either a raw PCM temp file (16 kHz, mono, 16-bit little-endian) or an
 * Ogg Opus file at the same rate and channel count. getMime runs first on each call: it picks the
 * audio track and stores its format in instance fields that the skip checks, space checks,
 * decoders and converters read afterward. getReEncodeOpusFile first tries StreamingOpusPipeline,
 * where an async decoder on one HandlerThread pushes converted PCM chunks through a bounded queue
 * to an async Opus encoder on another, which feeds a MediaMuxer. If that output is incomplete
 * (under 99% of the duration-derived sample count, or without every end-of-stream flag), the Ogg
 * is deleted and the audio is decoded to a PCM file and re-encoded synchronously. Results are read
 * back through getLastEncodePercent, getLastEncodeLostSegments and isCodecExhausted, while the
 * volatile mCancel flag lets another thread stop any loop.
 */
package com.android.noteasr.base;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Given a file, decode to PCM data, trans the resolution, bit depth, channel count, and encode to Opus
 */
public class NoteAudioResampler {
    /**
     * TAG is used for general log lines and PIPELINE for the step-by-step pipeline trace.
     */
    private static final String TAG = "NoteAsrFlow";
    private static final String PIPELINE = "AudioPipeline";

    /**
     * Zero-length sentinel placed in the PCM queue after the decoder's last output. Code detects
     * it by reference (==), so an empty array produced by conversion is a different object and is
     * not mistaken for it.
     */
    private static final byte[] STREAM_END_MARKER = new byte[0];

    /**
     * The output target: 16 kHz mono at 16 bits. The Opus encoder is configured with the same rate
     * and channel count.
     */
    public static final int FIXED_SAMPLE_RATE = 16000;
    public static final int FIXED_CHANNEL_COUNT = 1;
    public static final int FIXED_BIT_RATE = 24000;
    public static final int FIXED_BIT_DEPTH = 16;
    /**
     * 16 / 8 = 2 bytes per sample. With one channel this is also the frame size, so byte counts
     * convert to sample counts by halving.
     */
    private static final int OUTPUT_BYTES_PER_SAMPLE = FIXED_BIT_DEPTH / 8;
    /**
     * Passed as KEY_MAX_INPUT_SIZE to the Opus encoder. It also caps each read from the PCM file
     * in feedPcmFileToEncoder.
     */
    private static final int OPUS_ENCODER_MAX_INPUT_SIZE = 16384;

    /**
     * 200 MiB = 209,715,200 bytes. Any file larger than this is reported as needing decode,
     * whatever its format.
     */
    private static final long LIMIT_FILE_SIZE = 200L * 1024 * 1024;
    
    /**
     * Free space must be at least 1.3 times the expected PCM size. For example, 100 MB of expected
     * PCM needs 130 MB free.
     */
    private static final double SPACE_SAFETY_FACTOR = 1.3;

    /**
     * Matched with a plain, case-sensitive String.endsWith against the whole path, so "a.WAV"
     * matches none of these.
     */
    private static final String[] ASR_SUPPORT_EXTENSIONS = {
            "wav", "mp3", "m4a", "flv", "mp4", "wma", "3gp", "amr", "aac", "ogg", "opus", "flac"
    };

    /**
     * Capacity of the decoder-to-encoder queue, in chunks. It also caps how many end markers are
     * offered at decoder end of stream.
     */
    private static final int STREAM_QUEUE_CAPACITY = 8;
    /**
     * Upper bound on bytes packed into one encoder input buffer by fillEncoderInput: 65,536 bytes
     * = 32,768 samples, about 2.05 s at 16 kHz.
     */
    private static final int STREAM_ENCODER_BATCH_BYTES = 65536;
    /**
     * Each blocking offer or poll on the queue waits this long. Both sides give up after 300 such
     * waits, which adds up to 30 s.
     */
    private static final long STREAM_QUEUE_POLL_TIMEOUT_MS = 100L;
    /**
     * Once the encoder's input end of stream is queued, its output end of stream must arrive
     * within 10 s or the run is treated as failed.
     */
    private static final long ENCODER_EOS_TIMEOUT_MS = 10_000L;
    /**
     * A pipeline or decode loop that makes no progress for 30 s is aborted.
     */
    private static final long PIPELINE_STALL_TIMEOUT_MS = 30_000L;

    /**
     * Output below 5% of the expected amount marks the codecs as exhausted. For 60 s of audio,
     * 960,000 samples are expected, so fewer than 48,000 muxed samples trips it.
     */
    private static final double CODEC_EXHAUSTED_RATIO = 0.05;

    /**
     * An encode counts as complete at 99% of expected samples or more, and computeEncodePercent
     * then reports it as 100.
     */
    private static final int FULL_ENCODE_MIN_PERCENT = 99;

    /**
     * Value of mLastEncodePercent before any successful encode in the current call.
     */
    public static final int PERCENT_UNKNOWN = -1;

    /**
     * Receives START and END for two stages: DECODING and CONVERT. In getReEncodeOpusFile both
     * stages start together and both end in its finally block.
     */
    public interface ResampleListener {
        int DECODING = 1;
        int CONVERT = 2;

        enum State {START, END}

        void notify(int progress, State state);
    }

    /**
     * clearTmpFiles deletes every file directly inside this directory before each run, so anything
     * else stored here is lost.
     */
    private final String tempFileDirectory;
    /**
     * Wait of 1,000 µs (1 ms) for each synchronous dequeue of an input or output buffer.
     */
    private final int TIMEOUT_US = 1000;

    /**
     * sampleRate, channels, bitrate and bitDepth are overwritten by each getMime call and describe
     * the selected track as the container reports it.
     */
    private int sampleRate = 0;
    private int channels = 0;
    private int bitrate = 0;
    private int bitDepth = 0;
    /**
     * Track format from getMime, used as-is to configure every decoder.
     */
    private MediaFormat mMediaFormat;
    private int mAudioTrackIndex = 0;
    private boolean mPcmFloat;
    /**
     * Tracks the synchronous decoder's real output format. It is recreated for each doDecodeToPcm
     * pass and updated when the output format changes.
     */
    private StreamingState mDecodeOutputState;

    /**
     * End-of-stream flags for the synchronous decode loop. They are reset before each pass,
     * including the software-decoder retry.
     */
    private boolean sawOutputEOS = false;
    private boolean sawInputEOS = false;
    /**
     * Volatile because cancelResample may run on another thread, while the value is read in loops
     * and in codec callbacks on HandlerThreads.
     */
    private volatile boolean mCancel;

    private ResampleListener mResampleListener;
    /**
     * Set only when an encode passes isStreamEncodeComplete. Otherwise it stays at PERCENT_UNKNOWN
     * after getReEncodeOpusFile resets it.
     */
    private int mLastEncodePercent = PERCENT_UNKNOWN;
    private List<long[]> mLastEncodeLostSegments = new ArrayList<>();

    /**
     * Kept in a field so the exception path of getReEncodeOpusFile and the PCM fallback can use
     * the expected size after the local variable is out of scope.
     */
    private long mExpectedPcmBytesFromAudio = 0;

    /**
     * Set when output falls under 5% of the expected amount, or when the software decoder also
     * fails. It is reset at the start of getReEncodeOpusFile and of non-retry getDecodePcmFile
     * calls.
     */
    private boolean mCodecExhausted = false;

    public NoteAudioResampler(String tempFileDirectory) {
        this.tempFileDirectory = tempFileDirectory;
    }

    /**
     * Snapshot of one encode run. muxedSamples measures what reached the Ogg, and queuedSamples
     * measures what was handed to the encoder.
     */
    public static class StreamEncodeResult {
        final long muxedSamples;
        final long queuedSamples;
        final boolean completed;
        final List<long[]> lostSegments;

        public StreamEncodeResult(long muxedSamples, long queuedSamples, boolean completed,
                                  List<long[]> lostSegments) {
            this.muxedSamples = muxedSamples;
            this.queuedSamples = queuedSamples;
            this.completed = completed;
            // Copies the list so later additions to a StreamingState's list do not show up in this
            // result.
            this.lostSegments = new ArrayList<>(lostSegments);
        }

    }

    /**
     * Thrown by doDecodeToPcm when decoding fails with less than 5% of the expected PCM written.
     * decodeToPcm answers it by retrying with a software decoder.
     */
    public static class CodecExhaustedException extends Exception {
        public CodecExhaustedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Progress and format bookkeeping for one decode or encode run. The end-of-stream flags and
     * counters are volatile because the async pipeline writes them on codec callback threads and
     * reads them on the polling thread.
     */
    public static class StreamingState {
        volatile boolean decoderInputEos;
        volatile boolean decoderOutputEos;
        volatile boolean encoderInputEos;
        volatile boolean encoderOutputEos;
        /**
         * End time of the latest muxed packet, taken as its timestamp plus 20 ms. At encoder end
         * of stream it is raised to the full queued duration.
         */
        volatile long lastMuxedEndUs;
        volatile long queuedSamples;
        volatile boolean hasMuxedSamples;
        volatile boolean muxerStarted;
        volatile long encoderEosQueuedAtMs;
        int audioTrackIndex = -1;
        List<long[]> lostSegments = new ArrayList<>();
        boolean completed;

        /**
         * Seeded from getMime's values and replaced by updateDecoderOutputFormat when the decoder
         * reports its real output format.
         */
        int decoderSampleRate;
        int decoderChannelCount;
        int decoderBitDepth;
        boolean decoderFloat;

        /**
         * Converted PCM waiting for feedPendingPcmToEncoder. pendingOffset marks how much of it
         * has already been queued.
         */
        byte[] pendingPcm;
        int pendingOffset;

        public StreamingState(int sampleRate, int channels, int bitDepth) {
            this.decoderSampleRate = sampleRate;
            this.decoderChannelCount = channels;
            this.decoderBitDepth = bitDepth;
        }

        /**
         * Turns lastMuxedEndUs into samples and caps the result at queuedSamples, because the 20
         * ms added per packet can overshoot. For example, 1,020,000 µs gives 16,320 samples, but
         * with only 16,000 queued it returns 16,000.
         */
        public long getMuxedSamples() {
            if (!hasMuxedSamples) {
                return 0;
            }
            long muxedByPts = lastMuxedEndUs * (long) FIXED_SAMPLE_RATE / 1_000_000L;
            return Math.min(queuedSamples, muxedByPts);
        }

        /**
         * True while unsent bytes remain in pendingPcm.
         */
        public boolean hasPendingPcm() {
            return pendingPcm != null && pendingOffset < pendingPcm.length;
        }

    }

    public void setResampleListener(ResampleListener resampleListener) {
        this.mResampleListener = resampleListener;
    }

    /**
     * Only sets the flag that the loops and callbacks poll. Both public entry points clear it when
     * they start, so a cancel issued before a call begins has no effect on that call.
     */
    public void cancelResample() {
        mCancel = true;
    }

    public int getLastEncodePercent() {
        return mLastEncodePercent;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<long[]> getLastEncodeLostSegments() {
        return mLastEncodeLostSegments;
    }

    public boolean isCodecExhausted() {
        return mCodecExhausted;
    }

    /**
     * Returns the PCM temp file path, "" when no decoding is needed, or null on failure.
     * Cancellation and decode failure surface as InterruptedException.
     */
    public String getDecodePcmFile(String filePath, boolean saveWithConvert) throws InterruptedException {  
        return getDecodePcmFile(filePath, saveWithConvert, false);
    }

    /**
     * isRetry is set by the Opus fallback. It bypasses both skip checks so a PCM file is always
     * produced, and it leaves mCodecExhausted as the failed streaming attempt set it.
     */
    private String getDecodePcmFile(String filePath, boolean saveWithConvert, boolean isRetry)
            throws InterruptedException {
        mCancel = false;
        if (TextUtils.isEmpty(filePath)) {
            Log.w(TAG, "[AudioResampler] getDecodePcmFile filePath is empty");
            return null;
        }
        ParcelFileDescriptor parcelFileDescriptor = null;
        MediaExtractor extractor = null;
        try {
            // The descriptor and extractor opened here are released in the finally block on every
            // exit.
            parcelFileDescriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
            extractor = new MediaExtractor();
            extractor.setDataSource(parcelFileDescriptor.getFileDescriptor());
            // getMime also fills sampleRate, channels, bitDepth, mMediaFormat and the track index
            // that the rest of this method uses.
            String mimeType = getMime(extractor);
            if (mimeType == null) {
                Log.w(PIPELINE, "│     [Resample] getMime失败: " + filePath);
                return null;
            }
            Log.i(PIPELINE, "│     [Resample] 音频信息: mime=" + mimeType
                    + ", sr=" + sampleRate + ", ch=" + channels + ", bd=" + bitDepth
                    + ", size=" + parcelFileDescriptor.getStatSize());

            // Returns "" without decoding when the caller allows uploading the original and
            // isNeedDecode accepts its size, suffix, rate and depth.
            if (!isRetry && saveWithConvert && !isNeedDecode(filePath, parcelFileDescriptor.getStatSize(),
                    sampleRate, channels, bitDepth)) {
                Log.i(PIPELINE, "│     [Resample] 跳过解码（云端直接支持）");
                return "";
            }

            // Returns "" when the track is already 16 kHz mono 16-bit, since the original data
            // already matches the target format.
            boolean isNeedConvert = isNeedToConvert(sampleRate, channels, bitDepth);
            if (!isRetry && !isNeedConvert &&sampleRate == FIXED_SAMPLE_RATE && channels == FIXED_CHANNEL_COUNT) {
                Log.i(PIPELINE, "│     [Resample] 无需转换");
                return "";
            }

            File tempFileDir = new File(tempFileDirectory);
            // Runs only after both skip checks, so calls that return "" leave earlier files in
            // place.
            clearTmpFiles(tempFileDir);

            // Zero when the track has no duration. In that case both the space check and the
            // percentage logs are skipped.
            long expectedPcmBytes = getExpectedPcmBytesFromAudio();

            if (!isRetry) {
                mCodecExhausted = false;
            }
            mExpectedPcmBytesFromAudio = expectedPcmBytes;
            if (!hasEnoughSpace(tempFileDir, expectedPcmBytes)) {
                return null;
            }

            // The listener hears DECODING START before the temp file check below.
            File tempFile = createTempFile(".tmp_decode_", tempFileDir);
            if (mResampleListener != null) {
                mResampleListener.notify(ResampleListener.DECODING, ResampleListener.State.START);
            }
            if (tempFile == null) {
                Log.w(PIPELINE, "│     [Resample] 创建临时文件失败");
                return null;
            }

            Log.i(PIPELINE, "│     [Resample] PCM解码 START: needConvert=" + isNeedConvert);
            long decodeStartTime = System.currentTimeMillis();
            // Throws InterruptedException on cancellation, on non-exhaustion failures, and when
            // both decoders give up. It is not caught here, so it reaches the caller after the
            // finally block runs.
            decodeToPcm(extractor, mimeType, tempFile, isNeedConvert, expectedPcmBytes);
            long decodeElapsed = System.currentTimeMillis() - decodeStartTime;
            Log.i(PIPELINE, "│     [Resample] PCM解码 END: " + decodeElapsed + "ms"
                    + ", pcmSize=" + tempFile.length() + ", expectedPcmBytes=" + expectedPcmBytes);
            // Catches an interrupt flag raised during decoding that did not already end it with an
            // exception.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            if (mResampleListener != null) {
                mResampleListener.notify(ResampleListener.DECODING, ResampleListener.State.END);
            }
            return tempFile.getAbsolutePath();
        } catch (IOException e) {
            Log.e(PIPELINE, "│     [Resample] 解码异常: " + e.getMessage());
            return null;
        } finally {
            releaseQuietly(extractor);
            closeQuietly(parcelFileDescriptor);
        }
    }

    /**
     * Returns the Ogg path, "" when no re-encoding is needed, or null on failure. The result
     * fields are cleared first so they describe only this call.
     */
    public String getReEncodeOpusFile(String filePath, boolean saveWithConvert) throws InterruptedException {
        mLastEncodePercent = PERCENT_UNKNOWN;
        mLastEncodeLostSegments = new ArrayList<>();
        mCodecExhausted = false;
        mCancel = false;
        if (TextUtils.isEmpty(filePath)) {
            Log.w(TAG, "[AudioResampler] getReEncodeOpusFile filePath is empty");
            return null;
        }

        ParcelFileDescriptor parcelFileDescriptor = null;
        MediaExtractor extractor = null;
        boolean isDecoderStart = false;
        boolean isConverterStart = false;
        File oggFile = null;
        try {
            parcelFileDescriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
            extractor = new MediaExtractor();
            extractor.setDataSource(parcelFileDescriptor.getFileDescriptor());
            String mimeType = getMime(extractor);
            if (mimeType == null) {
                Log.w(PIPELINE, "│     [Resample] getMime失败: " + filePath);
                return null;
            }
            Log.i(PIPELINE, "│     [Resample] 音频信息: mime=" + mimeType
                    + ", sr=" + sampleRate + ", ch=" + channels + ", bd=" + bitDepth
                    + ", size=" + parcelFileDescriptor.getStatSize());

            // Same skip rule as getDecodePcmFile: an original the cloud accepts is not re-encoded
            // when saveWithConvert is true.
            if (saveWithConvert && !isNeedDecode(filePath, parcelFileDescriptor.getStatSize(),
                    sampleRate, channels, bitDepth)) {
                Log.i(PIPELINE, "│     [Resample] 跳过编解码（云端直接支持）");
                return "";
            }

            boolean isNeedConvert = isNeedToConvert(sampleRate, channels, bitDepth);
            // When saveWithConvert is false and the track already matches the target format,
            // nothing is produced.
            if (!saveWithConvert && !isNeedConvert
                    && sampleRate == FIXED_SAMPLE_RATE
                    && channels == FIXED_CHANNEL_COUNT) {
                Log.i(PIPELINE, "│     [Resample] 无需转换");
                return "";
            }

            File tempFileDir = new File(tempFileDirectory);
            clearTmpFiles(tempFileDir);

            long expectedPcmBytes = getExpectedPcmBytesFromAudio();
            mExpectedPcmBytesFromAudio = expectedPcmBytes;

            // The streaming path writes no PCM to disk, so only the estimated Ogg size is checked
            // here. The PCM fallback makes its own larger check later.
            if (!hasEnoughSpaceForStreamingAudio(tempFileDir, expectedPcmBytes)) {
                return null;
            }

            // Created in the cleared temp directory. It is deleted on every path that does not
            // return it.
            oggFile = File.createTempFile("tempEncodeOpusFile", ".ogg", tempFileDir);

            // The two flags record which START notices were sent, so the finally block sends
            // matching END notices.
            if (mResampleListener != null) {
                mResampleListener.notify(ResampleListener.DECODING, ResampleListener.State.START);
                isDecoderStart = true;
                mResampleListener.notify(ResampleListener.CONVERT, ResampleListener.State.START);
                isConverterStart = true;
            }

            long startTime = System.currentTimeMillis();
            // Two bytes per output sample. For example, 10 s gives 320,000 expected bytes, which
            // is 160,000 expected samples.
            long expectedSamples = expectedPcmBytes / OUTPUT_BYTES_PER_SAMPLE;
            Log.i(PIPELINE, "│     [Resample] 流式Opus编解码 START: needConvert=" + isNeedConvert
                    + ", expectedSamples=" + expectedSamples);

            StreamEncodeResult result = streamToOpus(extractor, mimeType, oggFile, isNeedConvert, expectedSamples);
            long encodePercent = computeEncodePercent(result, expectedSamples);
            Log.i(PIPELINE, "│     [Resample] 流式Opus编解码 END: " + (System.currentTimeMillis() - startTime) + "ms"
                    + ", oggSize=" + oggFile.length()
                    + ", muxedSamples=" + result.muxedSamples
                    + ", queuedSamples=" + result.queuedSamples
                    + ", 完整度=" + encodePercent + "%"
                    + ", completed=" + result.completed
                    + ", lostSegments=" + result.lostSegments.size());

            // Cancellation is re-checked even after a normal return, so a cancel that landed late
            // still discards the result.
            if (Thread.currentThread().isInterrupted() || mCancel) {
                throw new InterruptedException();
            }

            if (isStreamEncodeComplete(result, expectedSamples)) {
                mLastEncodePercent = (int) encodePercent;
                mLastEncodeLostSegments = result.lostSegments;
                return oggFile.getAbsolutePath();
            }

            // With very little muxed output, the codecs are flagged as exhausted. The PCM fallback
            // is still attempted below.
            if (expectedSamples > 0
                    && result.muxedSamples < expectedSamples * CODEC_EXHAUSTED_RATIO) {
                mCodecExhausted = true;
                Log.e(PIPELINE, "│     [Resample] 编解码器资源已耗尽(产出仅 " + encodePercent + "%)");
            }

            Log.w(PIPELINE, "│     [Resample] 流式Opus未完整: 相对原音频="
                    + encodePercent + "%, completed=" + result.completed
                    + ", 删除残缺产物并回退PCM落盘Opus编码");

            // The partial Ogg is deleted before the fallback. Nulling the reference stops the
            // catch blocks from deleting it a second time.
            oggFile.delete();
            oggFile = null;

            // The fallback reopens the source file through getDecodePcmFile, which runs getMime
            // and clears the temp directory again.
            String fallbackResult = encodeToOpusWithPcmFallback(filePath, saveWithConvert,
                    tempFileDir, expectedSamples);
            return fallbackResult;
        } catch (InterruptedException e) {
            if (oggFile != null) {
                oggFile.delete();
            }
            Thread.currentThread().interrupt();
            throw e;
        } catch (IOException | IllegalStateException e) {
            Log.e(PIPELINE, "│     [Resample] 流式Opus编解码异常，尝试PCM落盘Opus回退: " + e, e);
            if (oggFile != null) {
                oggFile.delete();
            }
            String fallbackResult = encodeToOpusWithPcmFallback(filePath, saveWithConvert,
                    new File(tempFileDirectory), mExpectedPcmBytesFromAudio / OUTPUT_BYTES_PER_SAMPLE);
            return fallbackResult;
        } finally {
            if (mResampleListener != null) {
                if (isDecoderStart) {
                    mResampleListener.notify(ResampleListener.DECODING, ResampleListener.State.END);
                }
                if (isConverterStart) {
                    mResampleListener.notify(ResampleListener.CONVERT, ResampleListener.State.END);
                }
            }
            releaseQuietly(extractor);
            closeQuietly(parcelFileDescriptor);
        }
    }

    /**
     * Decodes the whole source to a PCM temp file, then encodes that file to Ogg synchronously.
     * The PCM file is deleted in the finally block on every path once it exists.
     */
    private String encodeToOpusWithPcmFallback(String filePath, boolean saveWithConvert,
                                               File tempFileDir, long expectedSamples)
            throws InterruptedException {
        // This path writes full PCM to disk, so it needs 1.3 times the expected PCM bytes, unlike
        // the smaller streaming estimate.
        if (!hasEnoughSpace(tempFileDir, mExpectedPcmBytesFromAudio)) {
            return null;
        }

        // With isRetry set, this either returns a path or throws. Cancellation and decode failures
        // propagate from here as InterruptedException.
        String tempDecodedPcmPath = getDecodePcmFile(filePath, saveWithConvert, true);
        // Both null and "" count as failure, since neither names a PCM file.
        if (TextUtils.isEmpty(tempDecodedPcmPath)) {
            Log.w(PIPELINE, "│     [Resample] PCM落盘Opus回退失败: pcmPath=" + tempDecodedPcmPath);
            return null;
        }

        File decodedPcmFile = new File(tempDecodedPcmPath);
        File tempEncodeFile = null;
        try {
            tempEncodeFile = File.createTempFile("tempEncodeOpusFile", ".ogg", tempFileDir);
            long startTime = System.currentTimeMillis();
            StreamEncodeResult result = encodePcmFileToOpus(decodedPcmFile, tempEncodeFile);
            long encodePercent = computeEncodePercent(result, expectedSamples);
            Log.i(PIPELINE, "│     [Resample] PCM落盘Opus编码 END: "
                    + (System.currentTimeMillis() - startTime) + "ms"
                    + ", oggSize=" + tempEncodeFile.length()
                    + ", muxedSamples=" + result.muxedSamples
                    + ", queuedSamples=" + result.queuedSamples
                    + ", 完整度=" + encodePercent + "%"
                    + ", completed=" + result.completed);

            // The same 99% rule as the streaming path, against the same duration-based expected
            // sample count.
            if (isStreamEncodeComplete(result, expectedSamples)) {
                mLastEncodePercent = (int) encodePercent;
                mLastEncodeLostSegments = result.lostSegments;
                return tempEncodeFile.getAbsolutePath();
            }

            Log.e(PIPELINE, "│     [Resample] PCM落盘Opus编码未完整: 相对原音频="
                    + encodePercent + "%, completed=" + result.completed + ", 丢弃产物");
            // An incomplete Ogg is removed. A failed delete is only logged.
            if (tempEncodeFile.exists() && !tempEncodeFile.delete()) {
                Log.w(PIPELINE, "│     [Resample] OGG残缺文件删除失败: " + tempEncodeFile.getAbsolutePath());
            }
            tempEncodeFile = null;
            return null;
        } catch (IOException | IllegalStateException e) {
            Log.e(PIPELINE, "│     [Resample] PCM落盘Opus编码异常: " + e, e);
            if (tempEncodeFile != null && tempEncodeFile.exists() && !tempEncodeFile.delete()) {
                Log.w(PIPELINE, "│     [Resample] OGG残缺文件删除失败: " + tempEncodeFile.getAbsolutePath());
            }
            tempEncodeFile = null;
            return null;
        } catch (Throwable e) {
            if (tempEncodeFile != null && tempEncodeFile.exists() && !tempEncodeFile.delete()) {
                Log.w(PIPELINE, "│     [Resample] OGG残缺文件删除失败: " + tempEncodeFile.getAbsolutePath());
            }
            tempEncodeFile = null;
            throw e;
        } finally {
            // Runs after every outcome, so the decoded PCM never outlives this method.
            if (decodedPcmFile.exists() && !decodedPcmFile.delete()) {
                Log.w(PIPELINE, "│     [Resample] PCM临时文件删除失败: " + decodedPcmFile.getAbsolutePath());
            }
        }
    }

    private String getMime(MediaExtractor extractor) {
        try {
            // Only the first audio track, or track 0 when there is none, is read. Its format is
            // stored for configuring decoders later, and sampleRate, channels, bitrate and bitDepth
            // are set here as side effects that later steps read. Only IllegalArgumentException
            // and NullPointerException are caught.
            int trackIndex = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String trackMime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (trackMime != null && trackMime.startsWith("audio/")) {
                    trackIndex = i;
                    break;
                }
            }
            mAudioTrackIndex = trackIndex;
            MediaFormat format = extractor.getTrackFormat(trackIndex);
            mMediaFormat = format;
            // Recorded separately because float and 32-bit integer PCM both map to a bitDepth of
            // 32 below.
            mPcmFloat = format.containsKey(MediaFormat.KEY_PCM_ENCODING)
                    && format.getInteger(MediaFormat.KEY_PCM_ENCODING) == AudioFormat.ENCODING_PCM_FLOAT;
            String mime = format.getString(MediaFormat.KEY_MIME);
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
            } else {
                // 128 kbps is assumed when the container reports no bit rate. In this file the
                // value is only logged.
                bitrate = 128000;
            }
            if (format.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                int pcmEncoding = format.getInteger(MediaFormat.KEY_PCM_ENCODING);
                switch (pcmEncoding) {
                    case AudioFormat.ENCODING_PCM_8BIT:
                        bitDepth = 8;
                        break;
                    case AudioFormat.ENCODING_PCM_16BIT:
                        bitDepth = 16;
                        break;
                    case AudioFormat.ENCODING_PCM_24BIT_PACKED:
                        bitDepth = 24;
                        break;
                    case AudioFormat.ENCODING_PCM_32BIT:
                        bitDepth = 32;
                        break;
                    case AudioFormat.ENCODING_PCM_FLOAT:
                        bitDepth = 32;
                        break;
                    default:
                        bitDepth = 16;
                        break;
                }
            } else {
                // MediaFormat 未明确 PCM_ENCODING 时默认按常见 Android PCM_16BIT 的深度处理
                bitDepth = 16;
            }

            Log.d(TAG, "[AudioResampler] getMime: " + mime
                    + ", sr:" + sampleRate
                    + ", ch:" + channels
                    + ", br:" + bitrate
                    + ", bd:" + bitDepth);
            return mime;
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.e(TAG, "[AudioResampler] getMime failed", e);
            return null;
        }
    }

    /**
     * True unless rate, channel count and depth all equal the target. For example, 16000/2/16
     * gives true because of the second channel.
     */
    private boolean isNeedToConvert(int actualSampleRate, int actualChannels, int actualBitDepth) {
        return !((actualSampleRate == FIXED_SAMPLE_RATE) && (actualChannels == FIXED_CHANNEL_COUNT)
                && (actualBitDepth == FIXED_BIT_DEPTH));
    }

    /**
     * Returns false only for files of at most 200 MiB whose path ends in a listed suffix and whose
     * track is 16 kHz at 16 bits. The channel count is only logged, so 16 kHz stereo 16-bit audio
     * skips decoding.
     */
    public static boolean isNeedDecode(String path, long actualSize, int sampleRate, int channels, int bitDepth) {
        // Audios whose file size exceeds 200MB will be decoded and encoded to Opus
        if (actualSize > LIMIT_FILE_SIZE) {
            Log.d(TAG, "[AudioResampler] isNeedDecode: file too large (" + actualSize + "), need decode");
            return true;
        }
        
        // The first listed suffix that matches decides the result. A path with no listed suffix
        // needs decoding.
        for (String ext : ASR_SUPPORT_EXTENSIONS) {
            if (path.endsWith(ext)) {
                // 支持的容器格式（m4a/mp3/wav 等），但音频规格不符合云端要求，需要解码转换
                if (sampleRate != FIXED_SAMPLE_RATE) {
                    Log.d(TAG, "[AudioResampler] isNeedDecode: supported format but sampleRate=" 
                              + sampleRate + " != 16kHz, need decode");
                    return true;
                }
                if (bitDepth != FIXED_BIT_DEPTH) {
                    Log.d(TAG, "[AudioResampler] isNeedDecode: supported format but bitDepth=" 
                              + bitDepth + " != 16bit, need decode");
                    return true;
                }
                Log.i(TAG, "[AudioResampler] isNeedDecode: format supported and sampleRate=16kHz/16bit, skip decode"
                        + ". file=" + path
                        + ", sr=" + sampleRate 
                        + ", ch=" + channels 
                        + ", bd=" + bitDepth);
                return false;
            }
        }
        Log.d(TAG, "[AudioResampler] isNeedDecode: unsupported format, need decode");
        return true;
    }

    /**
     * Creates the directory when it is absent. Otherwise it deletes each direct child, and delete
     * failures, such as a non-empty subdirectory, go unreported.
     */
    private void clearTmpFiles(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Tries the default decoder first. On CodecExhaustedException it retries once, from the start
     * of the track, with a software-only decoder. Both give-up paths set mCodecExhausted and throw
     * InterruptedException.
     */
    private void decodeToPcm(MediaExtractor extractor, String mimeType, File outputFile, boolean isNeedConvert,
                             long expectedPcmBytes) throws InterruptedException {
        try {
            doDecodeToPcm(extractor, null, mimeType, outputFile, isNeedConvert, expectedPcmBytes);
        } catch (InterruptedException e) {
            throw e;
        } catch (CodecExhaustedException e) {
            Log.e(PIPELINE,
                    "│     [Resample] 硬解码器资源耗尽(已解码 "
                            + (outputFile.exists() ? outputFile.length() : 0)
                            + " bytes)，尝试软件解码器回退");
            String softwareDecoder = findSoftwareDecoder(mimeType);
            if (softwareDecoder == null) {
                Log.w(PIPELINE, "│     [Resample] 未找到 " + mimeType + " 的软件解码器，放弃");
                mCodecExhausted = true;
                throw new InterruptedException();
            }
            Log.i(PIPELINE, "│     [Resample] 使用软件解码器(从头解码): " + softwareDecoder);
            // Rewinds the extractor and clears both end-of-stream flags so the retry reads the
            // whole track into a fresh output file.
            extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            sawInputEOS = false;
            sawOutputEOS = false;
            if (outputFile.exists()) {
                outputFile.delete();
            }
            try {
                doDecodeToPcm(extractor, softwareDecoder, mimeType, outputFile, isNeedConvert, expectedPcmBytes);
                // The retry succeeded, so the exhaustion flag set by the first attempt is cleared.
                mCodecExhausted = false;
                Log.i(PIPELINE, "│     [Resample] 软件解码器解码成功, totalPcm=" + outputFile.length());
            } catch (InterruptedException ie) {
                throw ie;
            } catch (CodecExhaustedException e2) {
                Log.e(PIPELINE, "│     [Resample] 软件解码器也失败，彻底放弃");
                mCodecExhausted = true;
                throw new InterruptedException();
            }
        }
    }

    /**
     * Synchronous decode loop: each pass makes one input attempt and one output attempt, each
     * waiting up to 1 ms. Progress is judged by the growth of the output file.
     */
    private void doDecodeToPcm(MediaExtractor extractor, String softwareDecoderName,
                               String mimeType, File outputFile, boolean isNeedConvert,
                               long expectedPcmBytes) throws InterruptedException, CodecExhaustedException {
        MediaCodec decoder = null;
        FileOutputStream fos = null;
        try {
            // Selects the track getMime chose. Without a selected track, readSampleData has
            // nothing to return.
            extractor.selectTrack(mAudioTrackIndex);
            if (softwareDecoderName != null) {
                decoder = MediaCodec.createByCodecName(softwareDecoderName);
            } else {
                decoder = MediaCodec.createDecoderByType(mimeType);
            }
            // Configured with the container's track format, with no surface and no crypto, so
            // output buffers hold raw PCM.
            decoder.configure(mMediaFormat, null, null, 0);
            decoder.start();

            // FileOutputStream truncates the file. Its writes are not buffered, so File.length()
            // below reflects each write straight away.
            fos = new FileOutputStream(outputFile);
            String codecName = softwareDecoderName != null ? softwareDecoderName
                    : "default(" + mimeType + ")";
            long lastLogTime = System.currentTimeMillis();
            sawInputEOS = false;
            sawOutputEOS = false;
            // A fresh state seeded from getMime's values. outputDecode replaces them when the
            // decoder announces its own output format.
            mDecodeOutputState = new StreamingState(sampleRate, channels, bitDepth);
            mDecodeOutputState.decoderFloat = mPcmFloat;
            long lastProgressTime = System.currentTimeMillis();
            long lastWrittenBytes = outputFile.length();
            int loopCount = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!sawOutputEOS && !Thread.currentThread().isInterrupted() && !mCancel) {
                if (!sawInputEOS) {
                    inputDecode(extractor, decoder);
                }
                outputDecode(decoder, fos, info, isNeedConvert);
                loopCount++;

                long now = System.currentTimeMillis();
                long currentWrittenBytes = outputFile.length();
                // Any growth resets the stall timer. 30 s without growth throws
                // IllegalStateException, which is handled in the catch below.
                if (currentWrittenBytes > lastWrittenBytes) {
                    lastWrittenBytes = currentWrittenBytes;
                    lastProgressTime = now;
                } else if (now - lastProgressTime > PIPELINE_STALL_TIMEOUT_MS) {
                    throw new IllegalStateException("PCM解码停滞超过 " + PIPELINE_STALL_TIMEOUT_MS
                            + "ms, written=" + currentWrittenBytes
                            + ", decoder=" + codecName);
                }

                // Logs every 10 s. For example, 960,000 written bytes against 1,920,000 expected
                // shows 50%.
                if (now - lastLogTime >= 10_000L) {
                    long writtenBytes = currentWrittenBytes;
                    long percent = expectedPcmBytes > 0
                            ? writtenBytes * 100 / expectedPcmBytes : 0;
                    Log.i(PIPELINE, "│     [Resample] PCM解码中: loops=" + loopCount
                            + ", written=" + writtenBytes / 1024 + "KB"
                            + (expectedPcmBytes > 0 ? "(" + percent + "%)" : "")
                            + ", elapsed=" + ((now - lastLogTime) / 1000) + "s"
                            + ", decoder=" + codecName);
                    lastLogTime = now;
                    loopCount = 0;
                }
            }
            // The loop also ends on cancel or interrupt. Without this check, that exit would look
            // like a normal end of stream.
            if (Thread.currentThread().isInterrupted() || mCancel) {
                throw new InterruptedException();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e(PIPELINE, "│     [Resample] PCM解码被中断");
            throw e;
        } catch (IOException | IllegalStateException e) {
            long writtenBytes = outputFile.length();
            long percent = expectedPcmBytes > 0 ? writtenBytes * 100 / expectedPcmBytes : 0;
            Log.e(PIPELINE, "│     [Resample] doDecodeToPcm异常(已解码 " + writtenBytes
                    + " bytes, 约 " + percent + "%, codec="
                    + (softwareDecoderName != null ? softwareDecoderName : "default") + "): "
                    + e, e);
            if (expectedPcmBytes > 0 && writtenBytes < expectedPcmBytes * CODEC_EXHAUSTED_RATIO) {
                mCodecExhausted = true;
                Log.e(PIPELINE, "│     [Resample] 解码阶段即判定编解码器资源耗尽(仅 " + percent + "%)");
                throw new CodecExhaustedException("decoded only " + percent + "%", e);
            }
            InterruptedException decodeFailed = new InterruptedException("decodeToPcm failed");
            decodeFailed.initCause(e);
            throw decodeFailed;
        } finally {
            // The codec is released and the stream closed whether decoding succeeded, failed or
            // was cancelled.
            releaseQuietly(decoder);
            closeQuietly(fos);
        }
    }

    /**
     * Makes one attempt to pass a compressed sample to the decoder. When the extractor has no more
     * samples, it queues an empty buffer flagged END_OF_STREAM instead.
     */
    private void inputDecode(MediaExtractor extractor, MediaCodec decoder) {
        int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = decoder.getInputBuffer(inputIndex);
            if (inputBuffer != null) {
                inputBuffer.clear();
                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                long presentationTimeUs;

                if (sampleSize < 0) {
                    sawInputEOS = true;
                    sampleSize = 0;
                    presentationTimeUs = 0;
                } else {
                    presentationTimeUs = extractor.getSampleTime();
                }
                decoder.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs,
                        sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                // The extractor moves forward only after a real sample. After end of stream there
                // is nothing left to advance to.
                if (!sawInputEOS) {
                    extractor.advance();
                }
            }
        }
    }

    /**
     * Handles one decoder output event. A format change updates mDecodeOutputState for later
     * buffers, and other negative indices are ignored until the next pass.
     */
    private void outputDecode(MediaCodec decoder, FileOutputStream fos, MediaCodec.BufferInfo info,
                              boolean isNeedConvert) throws IOException {
        int outputIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
        if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            updateDecoderOutputFormat(decoder.getOutputFormat(), mDecodeOutputState);
        }
        if (outputIndex >= 0) {
            ByteBuffer outputBuffer = decoder.getOutputBuffer(outputIndex);
            if (outputBuffer != null) {
                outputBuffer.position(info.offset);
                outputBuffer.limit(info.offset + info.size);

                // The PCM is copied out before the buffer is released, because the codec reuses
                // the buffer afterward.
                byte[] pcmData = new byte[info.size];
                outputBuffer.get(pcmData);
                outputBuffer.clear();

                // Empty buffers, such as a bare end-of-stream buffer, write nothing but are still
                // released below.
                if (info.size > 0) {
                    if (isNeedConvert || isNeedToConvert(mDecodeOutputState.decoderSampleRate,
                            mDecodeOutputState.decoderChannelCount, mDecodeOutputState.decoderBitDepth)) {
                        // Conversion uses the decoder's reported output format, starting from the
                        // values read by getMime.
                        byte[] convertedData = convertDecodedPcm(pcmData, mDecodeOutputState);
                        fos.write(convertedData);
                    } else {
                        fos.write(pcmData);
                    }
                }
                // Every dequeued buffer is returned to the decoder. Otherwise it would run out of
                // output buffers and stall.
                decoder.releaseOutputBuffer(outputIndex, false);

                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    sawOutputEOS = true;
                }
            }
        }
    }

    /**
     * Mixes all channels down to mono 16-bit, then resamples linearly to 16 kHz and writes
     * little-endian bytes. A trailing partial frame is dropped. Each call treats its buffer on its
     * own, and no read position carries over to the next buffer.
     */
    private byte[] convertPcmSimple(byte[] pcmData, int inputSampleRate, int inputChannels, int inputBitDepth) {
        if (pcmData == null || pcmData.length == 0 || inputSampleRate <= 0 || inputChannels <= 0 || inputBitDepth <= 0) {
            return new byte[0];
        }


        // 16-bit input takes the direct byte-level path in convertPcm16BitFast.
        if (inputBitDepth == FIXED_BIT_DEPTH) {
            return convertPcm16BitFast(pcmData, inputSampleRate, inputChannels);
        }

        int inputBytesPerSample = inputBitDepth / 8;
        int inputFrameSize = inputChannels * inputBytesPerSample;
        if (inputBytesPerSample <= 0 || inputFrameSize <= 0) {
            return new byte[0];
        }
        
        // For example, 24-bit stereo has 6-byte frames, so 1,000 bytes give 166 frames and the
        // last 4 bytes are dropped.
        int inputFrames = pcmData.length / inputFrameSize;
        if (inputFrames <= 0) {
            return new byte[0];
        }
        
        short[] mono16Bit = new short[inputFrames];
        
        for (int frame = 0; frame < inputFrames; frame++) {
            int sum = 0;
            for (int ch = 0; ch < inputChannels; ch++) {
                int sample;
                int sampleStart = frame * inputFrameSize + ch * inputBytesPerSample;
                
                // 24/32 位只取最高的两个字节作为 16 位样本
                switch (inputBitDepth) {
                    case 16:
                    default:
                        // The high byte is not masked, so its sign carries into the int and the
                        // result is already signed.
                        sample = (pcmData[sampleStart] & 0xFF) | ((pcmData[sampleStart + 1]) << 8);
                        break;
                    case 8:
                        // 8-bit PCM is unsigned around 128. For example, 0xFF becomes 127 << 8 =
                        // 32,512 and 0x00 becomes -32,768.
                        sample = ((pcmData[sampleStart] & 0xFF) - 128) << 8;
                        break;
                    case 24:
                        // Bit 15 is sign-extended by hand. For example, bytes 00 00 80 give
                        // 0x8000, which becomes -32,768.
                        sample = (pcmData[sampleStart + 1] & 0xFF)
                                | ((pcmData[sampleStart + 2] & 0xFF) << 8);
                        if ((sample & 0x8000) != 0) {
                            sample |= 0xFFFF0000;
                        }
                        break;
                    case 32:
                        // Handles 32-bit integer samples. Float data reaches this method only
                        // after convertDecodedPcm has turned it into 16-bit.
                        sample = (pcmData[sampleStart + 2] & 0xFF)
                                | ((pcmData[sampleStart + 3] & 0xFF) << 8);
                        if ((sample & 0x8000) != 0) {
                            sample |= 0xFFFF0000;
                        }
                        break;
                }
                sum += sample;
            }
            // The channels are averaged. The clamp keeps the value inside the short range before
            // narrowing.
            mono16Bit[frame] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum / inputChannels));
        }
        
        if (inputSampleRate != FIXED_SAMPLE_RATE && inputSampleRate > 0) {
            // Scales the frame count by the rate ratio. For example, 4,410 frames at 44.1 kHz give
            // 1,600 target frames.
            long targetFramesLong = (long) inputFrames * FIXED_SAMPLE_RATE / inputSampleRate;
            int targetFrames = (int) targetFramesLong;
            if (targetFrames <= 0) {
                targetFrames = 1;
            }
            short[] resampled = new short[targetFrames];
            // Stretches the first and last input frames onto the first and last outputs. In the
            // example, the ratio is 4,409 / 1,599, about 2.757 input frames per output frame. A
            // single target frame takes input frame 0.
            double ratio = targetFrames > 1 ? (double) (inputFrames - 1) / (targetFrames - 1) : 0;
            for (int i = 0; i < targetFrames; i++) {
                double inputPos = i * ratio;
                int inputIdx = (int) inputPos;
                double frac = inputPos - inputIdx;
                if (inputIdx + 1 < inputFrames) {
                    resampled[i] = (short) (mono16Bit[inputIdx] * (1 - frac) + mono16Bit[inputIdx + 1] * frac);
                } else {
                    // The last position has no right-hand neighbour, so it copies the sample as it
                    // is.
                    resampled[i] = mono16Bit[inputIdx];
                }
            }
            mono16Bit = resampled;
        }

        byte[] result = new byte[mono16Bit.length * 2];
        for (int i = 0; i < mono16Bit.length; i++) {
            result[i * 2] = (byte) (mono16Bit[i] & 0xFF);
            result[i * 2 + 1] = (byte) ((mono16Bit[i] >> 8) & 0xFF);
        }
        return result;
    }

    /**
     * 16-bit path. When the input is already 16 kHz mono, it returns the same array, or a trimmed
     * copy when a trailing odd byte has to go.
     */
    private byte[] convertPcm16BitFast(byte[] pcmData, int inputSampleRate, int inputChannels) {
        int inputFrameSize = inputChannels * OUTPUT_BYTES_PER_SAMPLE;
        if (inputFrameSize <= 0) {
            return new byte[0];
        }
        int inputFrames = pcmData.length / inputFrameSize;
        if (inputFrames <= 0) {
            return new byte[0];
        }

        if (inputSampleRate == FIXED_SAMPLE_RATE && inputChannels == FIXED_CHANNEL_COUNT) {
            int completeSize = inputFrames * inputFrameSize;
            if (completeSize == pcmData.length) {
                return pcmData;
            }
            byte[] trimmed = new byte[completeSize];
            System.arraycopy(pcmData, 0, trimmed, 0, completeSize);
            return trimmed;
        }

        // Input frames per output frame. For example, 48 kHz gives 3.0, so 960 input frames become
        // 320 outputs. Unlike convertPcmSimple, it steps from position 0 by this ratio.
        double ratio = (double) inputSampleRate / FIXED_SAMPLE_RATE;
        int targetFrames = Math.max(1, (int) (inputFrames / ratio));
        byte[] result = new byte[targetFrames * OUTPUT_BYTES_PER_SAMPLE];
        int outOffset = 0;

        double readPos = 0.0;
        for (int i = 0; i < targetFrames; i++) {
            int frameIdx = (int) readPos;
            // Keeps the read index inside the buffer when rounding pushes readPos past the last
            // frame.
            if (frameIdx >= inputFrames) {
                frameIdx = inputFrames - 1;
            }
            double frac = readPos - frameIdx;
            int nextFrameIdx = Math.min(frameIdx + 1, inputFrames - 1);

            int sample = mix16BitFrame(pcmData, frameIdx, inputFrameSize, inputChannels);
            // Interpolates between the channel-averaged current and next frames, using the
            // fractional part of readPos.
            if (nextFrameIdx != frameIdx) {
                int nextSample = mix16BitFrame(pcmData, nextFrameIdx, inputFrameSize, inputChannels);
                sample = (int) ((nextSample - sample) * frac + sample);
            }
            writeShortLE(result, outOffset, clampToShort(sample));
            outOffset += OUTPUT_BYTES_PER_SAMPLE;

            readPos += ratio;
        }
        return result;
    }

    /**
     * Average of the channels in one frame. Integer division rounds toward zero.
     */
    private int mix16BitFrame(byte[] pcmData, int frameIdx, int inputFrameSize, int inputChannels) {
        int frameStart = frameIdx * inputFrameSize;
        int sum = 0;
        for (int ch = 0; ch < inputChannels; ch++) {
            int chStart = frameStart + ch * OUTPUT_BYTES_PER_SAMPLE;
            sum += readShortLE(pcmData, chStart);
        }
        return sum / inputChannels;
    }

    /**
     * Reads a signed little-endian short. For example, bytes 00 80 become 0x8000, which is then
     * extended to -32,768.
     */
    private int readShortLE(byte[] data, int offset) {
        int low = data[offset] & 0xFF;
        int high = data[offset + 1] & 0xFF;
        int value = (high << 8) | low;
        if ((value & 0x8000) != 0) {
            value |= 0xFFFF0000;
        }
        return value;
    }

    /**
     * Writes the low byte first, matching the little-endian order of the output.
     */
    private void writeShortLE(byte[] data, int offset, int value) {
        data[offset] = (byte) (value & 0xFF);
        data[offset + 1] = (byte) ((value >> 8) & 0xFF);
    }

    private int clampToShort(int value) {
        return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
    }

    /**
     * When decoder output is not float, it goes straight to convertPcmSimple with the decoder's
     * reported rate, channel count and depth.
     */
    private byte[] convertDecodedPcm(byte[] pcmData, StreamingState s) {
        if (!s.decoderFloat) {
            return convertPcmSimple(pcmData, s.decoderSampleRate, s.decoderChannelCount, s.decoderBitDepth);
        }
        // Float samples in [-1, 1] are scaled to 16-bit before the usual conversion.
        ByteBuffer floats = ByteBuffer.wrap(pcmData).order(ByteOrder.nativeOrder());
        // Floats are 4 bytes in native order. Trailing bytes beyond a whole float are ignored.
        int samples = pcmData.length / 4;
        byte[] pcm16 = new byte[samples * OUTPUT_BYTES_PER_SAMPLE];
        for (int i = 0; i < samples; i++) {
            // For example, 0.5 × 32,767 rounds to 16,384 and -1.0 gives -32,767. Values outside
            // [-1, 1] are clamped.
            int value = Math.round(floats.getFloat(i * 4) * Short.MAX_VALUE);
            writeShortLE(pcm16, i * OUTPUT_BYTES_PER_SAMPLE, clampToShort(value));
        }
        return convertPcmSimple(pcm16, s.decoderSampleRate, s.decoderChannelCount, FIXED_BIT_DEPTH);
    }

    /**
     * A null suffix makes File.createTempFile use ".tmp". Failure is logged and returned as null.
     */
    private File createTempFile(String prefix, File tmpDir) {
        try {
            return File.createTempFile(prefix, null, tmpDir);
        } catch (IOException e) {
            Log.e(TAG, "[AudioResampler] failed to createTempFile", e);
            return null;
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void releaseQuietly(MediaExtractor extractor) {
        if (extractor != null) {
            extractor.release();
        }
    }

    /**
     * stop() throws IllegalStateException when the codec is not running. That is swallowed so
     * release() still runs.
     */
    private void releaseQuietly(MediaCodec codec) {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
        }
    }

    /**
     * Without a duration estimate, a finished run that muxed anything is accepted. Otherwise it
     * needs every end-of-stream flag and at least 99%.
     */
    private boolean isStreamEncodeComplete(StreamEncodeResult result, long expectedSamples) {
        if (expectedSamples <= 0) {
            return result.completed && result.muxedSamples > 0;
        }
        long encodePercent = computeEncodePercent(result, expectedSamples);
        return result.completed && encodePercent >= FULL_ENCODE_MIN_PERCENT;
    }

    /**
     * For example, with 160,000 expected, 159,000 muxed samples give 99, which becomes 100 when
     * completed; 150,000 give 93. Without an estimate, the result is 100 or 0 depending only on
     * completion.
     */
    private long computeEncodePercent(StreamEncodeResult result, long expectedSamples) {
        if (expectedSamples <= 0) {
            return result.completed ? 100 : 0;
        }
        long percent = 0;
        if (result.muxedSamples > 0) {
            percent = result.muxedSamples * 100 / expectedSamples;
        }
        if (result.completed && percent >= FULL_ENCODE_MIN_PERCENT) {
            return 100;
        }
        return percent;
    }

    /**
     * Async transcode: decoder callbacks run on one HandlerThread and convert and enqueue PCM;
     * encoder callbacks run on another, dequeue PCM and write Opus packets to the muxer; process()
     * polls on the calling thread. As an inner class it reads the outer mCancel, mMediaFormat,
     * mAudioTrackIndex and mPcmFloat.
     */
    public class StreamingOpusPipeline {
        private final MediaExtractor extractor;
        private final String mimeType;
        private final File outputFile;
        private final boolean isNeedConvert;
        private final StreamingState state;
        private final long expectedSamples;

        /**
         * The bounded queue gives backpressure: a decoder callback blocks in enqueueData while
         * eight chunks wait for the encoder.
         */
        private final ArrayBlockingQueue<byte[]> dataQueue =
                new ArrayBlockingQueue<>(STREAM_QUEUE_CAPACITY);
        /**
         * Released by encoder output end of stream, by either timeout in checkStallTimeout, or by
         * signalError.
         */
        private final CountDownLatch completionLatch = new CountDownLatch(1);
        /**
         * Set once the decoder's end of stream is seen, so the encoder side stops waiting once the
         * queue is drained.
         */
        private final AtomicBoolean decoderFinished = new AtomicBoolean(false);
        private final AtomicBoolean error = new AtomicBoolean(false);
        /**
         * Serializes decoder callback work with the decoder's release, so a callback cannot use a
         * codec that releaseAll has already released.
         */
        private final Object decoderReleaseLock = new Object();

        private HandlerThread decoderThread;
        private HandlerThread encoderThread;

        private MediaCodec decoder;
        private MediaCodec encoder;
        private MediaMuxer muxer;

        /**
         * Partly consumed chunk carried between encoder input buffers. It is touched only on the
         * encoder thread.
         */
        private byte[] encoderPendingChunk;
        private int encoderPendingOffset;
        private boolean encoderEndMarkerSeen;
        /**
         * Updated through markProgress from both callback threads and read by checkStallTimeout on
         * the polling thread.
         */
        private long lastProgressTimeMs;
        private long lastLogTimeMs;
        private long lastLogQueuedSamples;
        private int loopCount;
        private int decodedChunkCount;
        private int encodedInputCount;

        public StreamingOpusPipeline(MediaExtractor extractor, String mimeType, File outputFile,
                                     boolean isNeedConvert, int sampleRate, int channels, int bitDepth,
                                     long expectedSamples) {
            this.extractor = extractor;
            this.mimeType = mimeType;
            this.outputFile = outputFile;
            this.isNeedConvert = isNeedConvert;
            this.expectedSamples = expectedSamples;
            this.state = new StreamingState(sampleRate, channels, bitDepth);
            this.state.decoderFloat = mPcmFloat;
        }

        /**
         * Creates the encoder and muxer before the decoder starts producing, then waits on the
         * latch until the encoder finishes, an error or stall ends the run, or a cancel arrives.
         */
        public StreamEncodeResult process() throws IOException, InterruptedException {
            long startTimeMs = System.currentTimeMillis();
            lastProgressTimeMs = startTimeMs;
            lastLogTimeMs = startTimeMs;
            lastLogQueuedSamples = 0;
            try {
                extractor.selectTrack(mAudioTrackIndex);
                initEncoder();
                initDecoder();

                while (!isTerminated()) {
                    // The wait runs in 100 ms slices, so cancellation, stall checks and progress
                    // logs are evaluated about ten times a second.
                    if (completionLatch.await(100, TimeUnit.MILLISECONDS)) {
                        break;
                    }
                    if (Thread.currentThread().isInterrupted() || mCancel) {
                        throw new InterruptedException();
                    }
                    checkStallTimeout();
                    logProgressIfNeeded();
                }

                if (Thread.currentThread().isInterrupted() || mCancel) {
                    throw new InterruptedException();
                }
                // completed requires end of stream at all four codec ends with no error. A timeout
                // or callback error leaves it false even if much audio was muxed.
                state.completed = state.decoderInputEos
                        && state.decoderOutputEos
                        && state.encoderInputEos
                        && state.encoderOutputEos
                        && !error.get();
            } finally {
                // Runs on every exit, including exceptions from init or cancellation, so codecs,
                // muxer and threads are torn down.
                releaseAll();
            }
            // Built after release, because muxer.stop() finalizes the file whose sample count this
            // reports.
            return new StreamEncodeResult(state.getMuxedSamples(), state.queuedSamples,
                    state.completed, state.lostSegments);
        }

        /**
         * Speed is seconds of audio queued per second of wall time. For example, 320,000 samples
         * in 10,000 ms gives 320,000 × 1,000 / 16,000 / 10,000 = 2.00x.
         */
        private void logProgressIfNeeded() {
            long nowMs = System.currentTimeMillis();
            if (nowMs - lastLogTimeMs >= 10_000) {
                long elapsedMs = nowMs - lastLogTimeMs;
                long deltaSamples = state.queuedSamples - lastLogQueuedSamples;
                double speed = elapsedMs > 0 ? deltaSamples * 1000.0 / FIXED_SAMPLE_RATE / elapsedMs : 0;
                Log.i(PIPELINE, "│     [Resample] 流式编解码中: loops=" + loopCount
                        + ", queuedSamples=" + state.queuedSamples
                        + (expectedSamples > 0 ? "/" + expectedSamples + "("
                        + (state.queuedSamples * 100 / expectedSamples) + "%)" : "")
                        + ", muxedSamples=" + state.getMuxedSamples()
                        + ", oggSize=" + outputFile.length() / 1024 + "KB"
                        + ", queue=" + dataQueue.size()
                        + ", decodedChunks=" + decodedChunkCount
                        + ", encoderInputs=" + encodedInputCount
                        + ", speed=" + String.format(Locale.US, "%.2fx", speed));
                lastLogQueuedSamples = state.queuedSamples;
                lastLogTimeMs = nowMs;
                loopCount = 0;
                decodedChunkCount = 0;
                encodedInputCount = 0;
            }
        }

        /**
         * The encoder gets its callback and is configured without starting. The muxer is created
         * before encoder.start(), because the format-change callback adds its track to that muxer.
         */
        private void initEncoder() throws IOException {
            encoderThread = new HandlerThread("notes-asr-opus-encoder");
            encoderThread.start();
            encoder = initOpusCodec(false, new EncoderCallback(),
                    new Handler(encoderThread.getLooper()));
            muxer = new MediaMuxer(outputFile.getAbsolutePath(),
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_OGG);
            encoder.start();
        }

        /**
         * Tries the default decoder for the MIME type, then a software-only one. If both fail, the
         * decoder thread is quit before the exception propagates, and releaseAll handles the rest.
         */
        private void initDecoder() throws IOException {
            decoderThread = new HandlerThread("notes-asr-decoder");
            decoderThread.start();
            DecoderCallback callback = new DecoderCallback();
            Handler handler = new Handler(decoderThread.getLooper());
            try {
                try {
                    decoder = MediaCodec.createDecoderByType(mimeType);
                    configureAndStartDecoder(decoder, callback, handler);
                } catch (IllegalStateException | IOException e) {
                    Log.e(PIPELINE, "│     [Resample] 流式硬解码器创建失败，尝试软解: " + e);
                    // Released under the lock because callbacks from the half-started codec may
                    // already be running on the decoder thread.
                    synchronized (decoderReleaseLock) {
                        releaseQuietly(decoder);
                    }
                    decoder = null;
                    String softwareDecoder = findSoftwareDecoder(mimeType);
                    if (softwareDecoder == null) {
                        throw new IOException("无可用软件解码器: " + mimeType, e);
                    }
                    Log.i(PIPELINE, "│     [Resample] 流式管线使用软件解码器: " + softwareDecoder);
                    try {
                        decoder = MediaCodec.createByCodecName(softwareDecoder);
                        configureAndStartDecoder(decoder, callback, handler);
                    } catch (Exception fallbackException) {
                        Log.e(PIPELINE, "│     [Resample] 软件解码器也失败: " + fallbackException);
                        synchronized (decoderReleaseLock) {
                            releaseQuietly(decoder);
                        }
                        decoder = null;
                        throw new IOException("软件解码器 " + softwareDecoder + " 初始化失败",
                                fallbackException);
                    }
                }
            } catch (Throwable e) {
                quitThread(decoderThread);
                throw e;
            }
        }

        /**
         * setCallback has to come before configure for MediaCodec to run in asynchronous mode.
         */
        private void configureAndStartDecoder(MediaCodec codec, MediaCodec.Callback callback,
                                              Handler handler) {
            codec.setCallback(callback, handler);
            codec.configure(mMediaFormat, null, null, 0);
            codec.start();
        }

        /**
         * Two failure cases: the encoder has not finished 10 s after its input end of stream, or
         * nothing has progressed for 30 s. Each records unmuxed audio as lost, marks an error and
         * releases the latch.
         */
        private void checkStallTimeout() {
            long nowMs = System.currentTimeMillis();
            if (state.encoderInputEos && state.encoderEosQueuedAtMs > 0
                    && nowMs - state.encoderEosQueuedAtMs > ENCODER_EOS_TIMEOUT_MS) {
                Log.w(PIPELINE, "│     [Resample] 流式编码EOS等待超时: queuedSamples="
                        + state.queuedSamples + ", muxedSamples=" + state.getMuxedSamples());
                recordResidualLoss(state);
                error.set(true);
                completionLatch.countDown();
                return;
            }
            // markProgress runs on every buffer handled and every successful queue offer or poll,
            // so only a fully frozen pipeline trips this.
            if (nowMs - lastProgressTimeMs > PIPELINE_STALL_TIMEOUT_MS) {
                Log.w(PIPELINE, "│     [Resample] 流式编解码停滞: queuedSamples="
                        + state.queuedSamples
                        + ", muxedSamples=" + state.getMuxedSamples()
                        + ", decoderInputEos=" + state.decoderInputEos
                        + ", decoderOutputEos=" + state.decoderOutputEos
                        + ", encoderInputEos=" + state.encoderInputEos
                        + ", queue=" + dataQueue.size());
                recordResidualLoss(state);
                error.set(true);
                completionLatch.countDown();
            }
        }

        private void markProgress() {
            lastProgressTimeMs = System.currentTimeMillis();
            loopCount++;
        }

        /**
         * Once true, callbacks stop touching codecs and queue loops exit. It covers errors,
         * teardown and normal completion.
         */
        private boolean isTerminated() {
            return error.get() || releasing.get()
                    || state.encoderOutputEos;
        }

        /**
         * releasing is set first so callbacks that fail during teardown are ignored, not reported.
         * The encoder and muxer go first, then the decoder under its lock, then both threads.
         */
        private void releaseAll() {
            releasing.set(true);
            releaseEncodeResource(muxer, encoder, state.muxerStarted);
            synchronized (decoderReleaseLock) {
                releaseQuietly(decoder);
            }
            quitThread(decoderThread);
            quitThread(encoderThread);
        }

        /**
         * quitSafely lets messages already due on the looper run before the thread exits.
         */
        private void quitThread(HandlerThread thread) {
            if (thread != null) {
                thread.quitSafely();
            }
        }

        /**
         * Blocks the decoder thread in 100 ms offers for up to 30 s in total, then signals an
         * error. If the pipeline terminates or is cancelled meanwhile, the chunk is dropped.
         */
        private void enqueueData(byte[] data) {
            if (data == null || isTerminated()) {
                return;
            }
            long totalWaitMs = 0;
            while (!isTerminated() && !mCancel && !Thread.currentThread().isInterrupted()) {
                try {
                    if (dataQueue.offer(data, STREAM_QUEUE_POLL_TIMEOUT_MS,
                            TimeUnit.MILLISECONDS)) {
                        markProgress();
                        return;
                    }
                    totalWaitMs += STREAM_QUEUE_POLL_TIMEOUT_MS;
                    if (totalWaitMs >= 30_000) {
                        signalError("Data queue full timeout " + totalWaitMs + "ms");
                        return;
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    signalError("enqueue interrupted");
                    return;
                }
            }
        }

        /**
         * Non-blocking and capped at the queue capacity. If the queue is full, no marker goes in,
         * and the encoder detects the end through decoderFinished and an empty queue.
         */
        private void enqueueEndMarkers() {
            for (int i = 0; i < STREAM_QUEUE_CAPACITY; i++) {
                if (!dataQueue.offer(STREAM_END_MARKER)) {
                    break;
                }
            }
        }

        /**
         * Returns the next chunk, or null when the decoder has finished and the queue is empty,
         * when the pipeline stops, or after 30 s without data.
         */
        private byte[] dequeueData() {
            long totalWaitMs = 0;
            while (!isTerminated() && !mCancel && !Thread.currentThread().isInterrupted()) {
                if (decoderFinished.get() && dataQueue.isEmpty()) {
                    return null;
                }
                try {
                    byte[] data = dataQueue.poll(
                            STREAM_QUEUE_POLL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    if (data != null) {
                        markProgress();
                        return data;
                    }
                    totalWaitMs += STREAM_QUEUE_POLL_TIMEOUT_MS;
                    // After a timed-out wait with the decoder finished, one last non-blocking poll
                    // returns any remaining chunk or null.
                    if (decoderFinished.get()) {
                        return dataQueue.poll();
                    }
                    if (totalWaitMs >= 30_000) {
                        signalError("Data queue empty timeout " + totalWaitMs + "ms");
                        return null;
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    signalError("dequeue interrupted");
                    return null;
                }
            }
            return null;
        }

        /**
         * compareAndSet ensures only the first error logs, records residual loss and releases the
         * latch.
         */
        private void signalError(String reason) {
            if (error.compareAndSet(false, true)) {
                Log.e(PIPELINE, "│     [Resample] 流式编解码异常终止: " + reason);
                recordResidualLoss(state);
                completionLatch.countDown();
            }
        }

        /**
         * Set at the start of releaseAll. Codec exceptions seen after this are logged at verbose
         * level and are not treated as failures.
         */
        private final AtomicBoolean releasing = new AtomicBoolean(false);

        public class DecoderCallback extends MediaCodec.Callback {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                if (isTerminated()) {
                    return;
                }
                synchronized (decoderReleaseLock) {
                    if (isTerminated()) {
                        return;
                    }
                    try {
                        ByteBuffer inputBuffer = codec.getInputBuffer(index);
                        if (inputBuffer == null) {
                            return;
                        }
                        inputBuffer.clear();
                        // The extractor is read only from this callback during streaming, one
                        // sample per input buffer.
                        int size = extractor.readSampleData(inputBuffer, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            state.decoderInputEos = true;
                        } else {
                            long presentationTimeUs = extractor.getSampleTime();
                            codec.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
                            extractor.advance();
                        }
                        markProgress();
                    } catch (Exception e) {
                        handleCallbackException("decoder input", e);
                    }
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                if (isTerminated()) {
                    safeReleaseOutputBuffer(codec, index);
                    return;
                }
                byte[] data = null;
                boolean endOfStream = false;
                boolean handled = false;
                synchronized (decoderReleaseLock) {
                    if (isTerminated()) {
                        safeReleaseOutputBuffer(codec, index);
                        return;
                    }
                    try {
                        ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                        if (outputBuffer != null && info.size > 0) {
                            outputBuffer.position(info.offset);
                            outputBuffer.limit(info.offset + info.size);
                            data = new byte[info.size];
                            outputBuffer.get(data);
                        }
                        endOfStream = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    } catch (Exception e) {
                        handleCallbackException("decoder output", e);
                        handled = true;
                    } finally {
                        // Runs even when the copy fails, so the codec gets its buffer back.
                        safeReleaseOutputBuffer(codec, index);
                    }
                }
                if (!handled) {
                    try {
                        if (data != null) {
                            if (isNeedConvert || isNeedToConvert(state.decoderSampleRate,
                                    state.decoderChannelCount, state.decoderBitDepth)) {
                                data = convertDecodedPcm(data, state);
                            }
                            decodedChunkCount++;
                            enqueueData(data);
                        }
                        // The decoder's end of stream is recorded before the markers are queued,
                        // so the encoder side can tell that no more data will come.
                        if (endOfStream) {
                            state.decoderOutputEos = true;
                            decoderFinished.set(true);
                            enqueueEndMarkers();
                        }
                        markProgress();
                    } catch (Exception e) {
                        handleCallbackException("decoder output", e);
                    }
                }
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                updateDecoderOutputFormat(format, state);
                markProgress();
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                handleCallbackException("decoder codec", e);
            }
        }

        /**
         * Runs on the encoder thread. It pulls PCM from the queue into encoder inputs and pushes
         * encoded packets into the muxer.
         */
        public class EncoderCallback extends MediaCodec.Callback {
            // 从队列取 PCM 填入编码器输入缓冲，返回写入的字节数
            private int fillEncoderInput(ByteBuffer inputBuffer) {
                int filled = 0;
                while (filled < STREAM_ENCODER_BATCH_BYTES
                        && inputBuffer.remaining() >= OUTPUT_BYTES_PER_SAMPLE
                        && !encoderEndMarkerSeen) {
                    byte[] chunk = encoderPendingChunk;
                    int offset = encoderPendingOffset;
                    if (chunk == null) {
                        chunk = dequeueData();
                        offset = 0;
                    }
                    // A null chunk means there is no data right now, or the pipeline is stopping.
                    // The end marker is remembered so end of stream can be queued.
                    if (chunk == null || chunk == STREAM_END_MARKER) {
                        encoderPendingChunk = null;
                        encoderPendingOffset = 0;
                        if (chunk == STREAM_END_MARKER) {
                            encoderEndMarkerSeen = true;
                        }
                        return filled;
                    }

                    int remaining = chunk.length - offset;
                    int writable = Math.min(inputBuffer.remaining(), remaining);
                    // Rounded down to whole 16-bit samples. For example, with 4,097 bytes of
                    // buffer space and a 10,000-byte chunk, 4,096 bytes are copied and the rest
                    // stays pending.
                    int copySize = writable - writable % OUTPUT_BYTES_PER_SAMPLE;
                    // Reached when the chunk has at most one byte left, because the loop requires
                    // two free buffer bytes. That odd byte is discarded.
                    if (copySize <= 0) {
                        encoderPendingChunk = null;
                        encoderPendingOffset = 0;
                        continue;
                    }

                    inputBuffer.put(chunk, offset, copySize);
                    filled += copySize;
                    offset += copySize;
                    // Whatever did not fit is kept for the next input buffer, and this buffer is
                    // sent as it is.
                    if (offset < chunk.length) {
                        encoderPendingChunk = chunk;
                        encoderPendingOffset = offset;
                        break;
                    }
                    encoderPendingChunk = null;
                    encoderPendingOffset = 0;
                    // After a whole chunk, an empty queue ends the fill, so partly filled data is
                    // sent instead of blocking on the next poll.
                    if (dataQueue.isEmpty()) {
                        break;
                    }
                }
                return filled;
            }

            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                if (isTerminated()) {
                    return;
                }
                try {
                    ByteBuffer inputBuffer = codec.getInputBuffer(index);
                    if (inputBuffer == null) {
                        return;
                    }
                    inputBuffer.clear();
                    int filled = fillEncoderInput(inputBuffer);
                    if (filled > 0) {
                        // The timestamp comes from the samples queued before this buffer. For
                        // example, 32,000 earlier samples give 2,000,000 µs.
                        long pts = state.queuedSamples * 1_000_000L / FIXED_SAMPLE_RATE;
                        state.queuedSamples += filled / OUTPUT_BYTES_PER_SAMPLE;
                        codec.queueInputBuffer(index, 0, filled, pts, 0);
                        encodedInputCount++;
                        markProgress();
                        return;
                    }
                    // End of stream is queued once the marker has been seen, or once the decoder
                    // is done and the queue is drained. The second case covers a run where no
                    // marker could be enqueued.
                    if ((encoderEndMarkerSeen || (decoderFinished.get() && dataQueue.isEmpty()))
                            && !state.encoderInputEos) {
                        long pts = state.queuedSamples * 1_000_000L / FIXED_SAMPLE_RATE;
                        codec.queueInputBuffer(index, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        state.encoderInputEos = true;
                        state.encoderEosQueuedAtMs = System.currentTimeMillis();
                        markProgress();
                    }
                } catch (Exception e) {
                    handleCallbackException("encoder input", e);
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                if (isTerminated()) {
                    safeReleaseOutputBuffer(codec, index);
                    return;
                }
                try {
                    ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                    if (outputBuffer != null && info.size > 0) {
                        // A packet that arrives before onOutputFormatChanged has no muxer track to
                        // go to, so it is reported as an error.
                        if (!state.muxerStarted) {
                            throw new IllegalStateException("encoder output before muxer started");
                        }
                        outputBuffer.position(info.offset);
                        outputBuffer.limit(info.offset + info.size);
                        muxer.writeSampleData(state.audioTrackIndex, outputBuffer, info);
                        state.hasMuxedSamples = true;
                        state.lastMuxedEndUs = Math.max(state.lastMuxedEndUs,
                                info.presentationTimeUs + 20_000L);
                    }
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        state.encoderOutputEos = true;
                        state.lastMuxedEndUs = Math.max(state.lastMuxedEndUs,
                                state.queuedSamples * 1_000_000L / FIXED_SAMPLE_RATE);
                        completionLatch.countDown();
                    }
                    safeReleaseOutputBuffer(codec, index);
                    markProgress();
                } catch (Exception e) {
                    handleCallbackException("encoder output", e);
                    safeReleaseOutputBuffer(codec, index);
                }
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                // The track is added and the muxer started once. A repeated format change is
                // ignored.
                if (!state.muxerStarted) {
                    try {
                        state.audioTrackIndex = muxer.addTrack(format);
                        muxer.start();
                        state.muxerStarted = true;
                        markProgress();
                    } catch (Exception e) {
                        handleCallbackException("muxer start", e);
                    }
                }
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                handleCallbackException("encoder codec", e);
            }
        }

        /**
         * Used on teardown and error paths, where the codec may already be released.
         */
        private void safeReleaseOutputBuffer(MediaCodec codec, int index) {
            try {
                if (codec != null) {
                    codec.releaseOutputBuffer(index, false);
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Failures caused by teardown are expected, since callbacks can race releaseAll, so they
         * are only traced at verbose level.
         */
        private void handleCallbackException(String stage, Throwable throwable) {
            if (releasing.get()) {
                Log.v(PIPELINE, "│     [Resample] " + stage + " release race ignored: " + throwable.getMessage());
                return;
            }
            Log.e(PIPELINE, "│     [Resample] " + stage + " error", throwable);
            signalError(stage + " error: " + throwable.getMessage());
        }

    }

    /**
     * Builds the pipeline with the rate, channels and depth that getMime stored, then runs it on
     * the calling thread.
     */
    private StreamEncodeResult streamToOpus(MediaExtractor extractor, String mimeType,
                                            File outputFile, boolean isNeedConvert,
                                            long expectedSamples)
            throws IOException, InterruptedException {
        StreamingOpusPipeline pipeline = new StreamingOpusPipeline(extractor, mimeType, outputFile,
                isNeedConvert, sampleRate, channels, bitDepth, expectedSamples);
        return pipeline.process();
    }

    /**
     * Only keys present in the format overwrite the state. decoderFloat changes only when a PCM
     * encoding key is present.
     */
    private void updateDecoderOutputFormat(MediaFormat format, StreamingState state) {
        if (format == null) {
            return;
        }
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            state.decoderSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            state.decoderChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        if (format.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            int encoding = format.getInteger(MediaFormat.KEY_PCM_ENCODING);
            state.decoderFloat = encoding == AudioFormat.ENCODING_PCM_FLOAT;
            switch (encoding) {
                case AudioFormat.ENCODING_PCM_8BIT:
                    state.decoderBitDepth = 8;
                    break;
                case AudioFormat.ENCODING_PCM_16BIT:
                    state.decoderBitDepth = 16;
                    break;
                case AudioFormat.ENCODING_PCM_24BIT_PACKED:
                    state.decoderBitDepth = 24;
                    break;
                case AudioFormat.ENCODING_PCM_32BIT:
                case AudioFormat.ENCODING_PCM_FLOAT:
                    state.decoderBitDepth = 32;
                    break;
                default:
                    state.decoderBitDepth = 16;
                    break;
            }
        }
        Log.i(PIPELINE, "│     [Resample] decoder输出格式: sr=" + state.decoderSampleRate
                + ", ch=" + state.decoderChannelCount
                + ", bd=" + state.decoderBitDepth);
    }

    /**
     * Synchronous variant: there is no callback, and the encoder is started immediately for
     * dequeue-style use.
     */
    private MediaCodec initOpusCodec() throws IOException {
        return initOpusCodec(true, null, null);
    }

    /**
     * Opus at 16 kHz mono, 24 kbps VBR, with a 16,384-byte input limit. The default encoder is
     * tried first, then the first software-only Opus encoder listed.
     */
    private MediaCodec initOpusCodec(boolean startNow, MediaCodec.Callback callback, Handler handler)
            throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_OPUS,
                FIXED_SAMPLE_RATE, FIXED_CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_BIT_RATE, FIXED_BIT_RATE);
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, OPUS_ENCODER_MAX_INPUT_SIZE);
        MediaCodec encoder = null;
        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_OPUS);
            if (callback != null && handler != null) {
                encoder.setCallback(callback, handler);
            }
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            if (startNow) {
                encoder.start();
            }
            return encoder;
        } catch (IllegalStateException | IOException e) {
            Log.e(PIPELINE, "│     [Resample] 硬编码器创建失败，尝试软编码器: " + e);
            releaseQuietly(encoder);
            String softwareEncoder = findSoftwareEncoder(MediaFormat.MIMETYPE_AUDIO_OPUS);
            if (softwareEncoder == null) {
                throw new IOException("无可用 Opus 软件编码器", e);
            }
            Log.i(PIPELINE, "│     [Resample] 使用软件编码器: " + softwareEncoder);
            MediaCodec softwareCodec = null;
            try {
                softwareCodec = MediaCodec.createByCodecName(softwareEncoder);
                if (callback != null && handler != null) {
                    softwareCodec.setCallback(callback, handler);
                }
                softwareCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                if (startNow) {
                    softwareCodec.start();
                }
                return softwareCodec;
            } catch (Exception fallbackException) {
                Log.e(PIPELINE, "│     [Resample] 软件编码器也失败: " + fallbackException);
                releaseQuietly(softwareCodec);
                throw new IOException("软件编码器 " + softwareEncoder + " 初始化失败", fallbackException);
            }
        }
    }

    /**
     * Synchronous encoder loop over an already-converted PCM file. Any feed or drain activity
     * resets the stall timer, and both timeouts throw IllegalStateException, which the caller
     * catches.
     */
    private StreamEncodeResult encodePcmFileToOpus(File pcmFile, File outputFile)
            throws IOException, InterruptedException {
        // Seeded with the target format because the PCM file already holds 16 kHz mono 16-bit
        // data.
        StreamingState state = new StreamingState(FIXED_SAMPLE_RATE, FIXED_CHANNEL_COUNT, FIXED_BIT_DEPTH);
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        FileInputStream fileInputStream = null;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        try {
            encoder = initOpusCodec();
            muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_OGG);
            fileInputStream = new FileInputStream(pcmFile);
            long lastProgressTimeMs = System.currentTimeMillis();

            while (!state.encoderOutputEos) {
                if (Thread.currentThread().isInterrupted() || mCancel) {
                    throw new InterruptedException();
                }
                boolean activity = feedPcmFileToEncoder(encoder, fileInputStream, state);
                activity |= drainEncoderOutput(encoder, muxer, bufferInfo, state);
                long nowMs = System.currentTimeMillis();
                if (activity) {
                    lastProgressTimeMs = nowMs;
                    continue;
                }
                if (state.encoderInputEos && state.encoderEosQueuedAtMs > 0
                        && nowMs - state.encoderEosQueuedAtMs > ENCODER_EOS_TIMEOUT_MS) {
                    throw new IllegalStateException("Opus编码EOS等待超时");
                }
                if (nowMs - lastProgressTimeMs > PIPELINE_STALL_TIMEOUT_MS) {
                    throw new IllegalStateException("Opus编码停滞超过 " + PIPELINE_STALL_TIMEOUT_MS + "ms");
                }
            }

            if (Thread.currentThread().isInterrupted() || mCancel) {
                throw new InterruptedException();
            }
            // There is no decoder here, so completion depends only on the two encoder
            // end-of-stream flags.
            state.completed = state.encoderInputEos && state.encoderOutputEos;
            return new StreamEncodeResult(state.getMuxedSamples(), state.queuedSamples,
                    state.completed, state.lostSegments);
        } finally {
            // The muxer is stopped only if it was started. Both the muxer and the encoder are then
            // released.
            releaseEncodeResource(muxer, encoder, state.muxerStarted);
            closeQuietly(fileInputStream);
        }
    }

    /**
     * Reads at most min(buffer capacity, 16,384) bytes per call. On end of file it queues an empty
     * END_OF_STREAM buffer and stamps the time for the EOS timeout.
     */
    private boolean feedPcmFileToEncoder(MediaCodec encoder, FileInputStream fileInputStream, StreamingState state)
            throws IOException {
        if (state.encoderInputEos) {
            return false;
        }
        int inputIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
        if (inputIndex < 0) {
            return false;
        }
        ByteBuffer inputBuffer = encoder.getInputBuffer(inputIndex);
        if (inputBuffer == null) {
            // The index is returned to the encoder with an empty buffer so it is not held.
            encoder.queueInputBuffer(inputIndex, 0, 0, 0, 0);
            return false;
        }

        inputBuffer.clear();
        byte[] readBuffer = new byte[Math.min(inputBuffer.capacity(), OPUS_ENCODER_MAX_INPUT_SIZE)];
        int read = fileInputStream.read(readBuffer);
        if (read < 0) {
            long pts = state.queuedSamples * 1_000_000L / FIXED_SAMPLE_RATE;
            encoder.queueInputBuffer(inputIndex, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            state.encoderInputEos = true;
            state.encoderEosQueuedAtMs = System.currentTimeMillis();
            return true;
        }

        // Only whole samples are queued. For example, a read of 16,383 bytes queues 16,382, and
        // the odd byte is dropped.
        int copySize = read - (read % OUTPUT_BYTES_PER_SAMPLE);
        if (copySize <= 0) {
            return true;
        }
        inputBuffer.put(readBuffer, 0, copySize);
        long pts = state.queuedSamples * 1_000_000L / FIXED_SAMPLE_RATE;
        state.queuedSamples += copySize / OUTPUT_BYTES_PER_SAMPLE;
        encoder.queueInputBuffer(inputIndex, 0, copySize, pts, 0);
        return true;
    }

    /**
     * Synchronous feed of one compressed sample into a decoder, tracking its end of stream in a
     * StreamingState. It returns true when a buffer was queued.
     */
    private boolean feedDecoderInput(MediaExtractor extractor, MediaCodec decoder, StreamingState state) {
        if (state.decoderInputEos) {
            return false;
        }
        int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
        if (inputIndex < 0) {
            return false;
        }
        ByteBuffer inputBuffer = decoder.getInputBuffer(inputIndex);
        if (inputBuffer == null) {
            decoder.queueInputBuffer(inputIndex, 0, 0, 0, 0);
            return false;
        }
        inputBuffer.clear();
        int sampleSize = extractor.readSampleData(inputBuffer, 0);
        long presentationTimeUs;
        int flags;
        if (sampleSize < 0) {
            state.decoderInputEos = true;
            presentationTimeUs = 0;
            flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            sampleSize = 0;
        } else {
            presentationTimeUs = extractor.getSampleTime();
            extractor.advance();
            flags = 0;
        }
        decoder.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs, flags);
        return true;
    }

    /**
     * Drains one decoder output. The converted PCM is stored as pendingPcm at offset 0, replacing
     * any earlier pending data, so feedPendingPcmToEncoder needs to have consumed that first. It
     * returns true on any buffer or format change.
     */
    private boolean drainDecoderOutput(MediaCodec decoder, StreamingState state,
                                       MediaCodec.BufferInfo info, boolean isNeedConvert) {
        int outputIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
        if (outputIndex >= 0) {
            ByteBuffer outputBuffer = decoder.getOutputBuffer(outputIndex);
            if (outputBuffer != null && info.size > 0) {
                outputBuffer.position(info.offset);
                outputBuffer.limit(info.offset + info.size);
                byte[] pcmData = new byte[info.size];
                outputBuffer.get(pcmData);
                state.pendingPcm = isNeedConvert || isNeedToConvert(state.decoderSampleRate,
                        state.decoderChannelCount, state.decoderBitDepth)
                        ? convertDecodedPcm(pcmData, state)
                        : pcmData;
                state.pendingOffset = 0;
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                state.decoderOutputEos = true;
            }
            decoder.releaseOutputBuffer(outputIndex, false);
            return true;
        }
        if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            updateDecoderOutputFormat(decoder.getOutputFormat(), state);
            return true;
        }
        return false;
    }

    /**
     * Copies as much pending PCM as one encoder input buffer holds. For example, with 10,000 bytes
     * pending and a 4,096-byte buffer, 4,096 are queued and the offset moves to 4,096.
     */
    private boolean feedPendingPcmToEncoder(MediaCodec encoder, StreamingState state) {
        if (!state.hasPendingPcm() || state.encoderInputEos) {
            return false;
        }

        int availableSize = state.pendingPcm.length - state.pendingOffset;
        // A single leftover byte cannot form a sample, so it is discarded.
        if (availableSize < OUTPUT_BYTES_PER_SAMPLE) {
            state.pendingPcm = null;
            state.pendingOffset = 0;
            return false;
        }

        int index = encoder.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return false;
        }

        ByteBuffer inputBuffer = encoder.getInputBuffer(index);
        if (inputBuffer == null) {
            encoder.queueInputBuffer(index, 0, 0, 0, 0);
            return false;
        }

        // Rounded down to whole samples. A buffer smaller than one sample is returned empty and
        // the pending data is dropped.
        int copySize = Math.min(inputBuffer.capacity(), availableSize);
        copySize -= copySize % OUTPUT_BYTES_PER_SAMPLE;
        if (copySize <= 0) {
            encoder.queueInputBuffer(index, 0, 0, 0, 0);
            state.pendingPcm = null;
            state.pendingOffset = 0;
            return false;
        }

        inputBuffer.clear();
        inputBuffer.put(state.pendingPcm, state.pendingOffset, copySize);
        long pts = state.queuedSamples * 1_000_000L / FIXED_SAMPLE_RATE;
        state.queuedSamples += copySize / OUTPUT_BYTES_PER_SAMPLE;
        state.pendingOffset += copySize;
        if (!state.hasPendingPcm()) {
            state.pendingPcm = null;
            state.pendingOffset = 0;
        }
        encoder.queueInputBuffer(index, 0, copySize, pts, 0);
        return true;
    }

    /**
     * Synchronous counterpart of the encoder output callback. The muxer track is added on the
     * first format change, and packets and end of stream update the state the same way.
     */
    private boolean drainEncoderOutput(MediaCodec encoder, MediaMuxer muxer,
                                       MediaCodec.BufferInfo bufferInfo, StreamingState state) {
        int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
        if (index >= 0) {
            ByteBuffer outputBuffer = encoder.getOutputBuffer(index);
            if (outputBuffer != null && bufferInfo.size > 0) {
                if (!state.muxerStarted) {
                    throw new IllegalStateException("encoder output before muxer started");
                }
                outputBuffer.position(bufferInfo.offset);
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                muxer.writeSampleData(state.audioTrackIndex, outputBuffer, bufferInfo);
                state.hasMuxedSamples = true;
                state.lastMuxedEndUs = Math.max(state.lastMuxedEndUs,
                        bufferInfo.presentationTimeUs + 20_000L);
            }
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                state.encoderOutputEos = true;
                state.lastMuxedEndUs = Math.max(state.lastMuxedEndUs,
                        state.queuedSamples * 1_000_000L / FIXED_SAMPLE_RATE);
            }
            encoder.releaseOutputBuffer(index, false);
            return true;
        }

        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (!state.muxerStarted) {
                state.audioTrackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                state.muxerStarted = true;
            }
            return true;
        }

        return false;
    }

    /**
     * Queues an empty END_OF_STREAM input timed at the end of the queued audio. It returns false
     * when no input buffer is free within 1 ms.
     */
    private boolean queueEncoderEos(MediaCodec encoder, StreamingState state) {
        int index = encoder.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return false;
        }
        long pts = state.queuedSamples * 1_000_000L / FIXED_SAMPLE_RATE;
        encoder.queueInputBuffer(index, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        state.encoderInputEos = true;
        state.encoderEosQueuedAtMs = System.currentTimeMillis();
        return true;
    }

    /**
     * Records queued but unmuxed audio as one {startMs, durationMs} entry. For example, 480,000
     * queued samples (30,000,000 µs) with lastMuxedEndUs at 25,000,000 give {25000, 5000}.
     */
    private void recordResidualLoss(StreamingState state) {
        if (state == null) {
            return;
        }
        long queuedUs = state.queuedSamples * 1_000_000L / FIXED_SAMPLE_RATE;
        long residualLossUs = queuedUs - state.lastMuxedEndUs;
        if (residualLossUs > 0) {
            long lostStartMs = state.lastMuxedEndUs / 1000;
            long lostDurationMs = residualLossUs / 1000;
            state.lostSegments.add(new long[]{lostStartMs, lostDurationMs});
            Log.w(PIPELINE, "│     [Resample] 编码异常残余丢失, lostAt=" + lostStartMs + "ms, lostDuration=" + lostDurationMs + "ms");
        }
    }

    /**
     * A muxer that was never started cannot be stopped, so stop() is attempted only when the flag
     * says it started. release() runs either way.
     */
    private void releaseEncodeResource(MediaMuxer muxer, MediaCodec encoder, boolean isStartAudioMuxerSucc) {
        if (muxer != null) {
            if (isStartAudioMuxerSucc) {
                try {
                    muxer.stop();
                } catch (Exception e) {
                    Log.e(TAG, "[AudioResampler] muxer.stop() failed", e);
                }
            }
            muxer.release();
        }
        releaseQuietly(encoder);
    }

    public static String findSoftwareDecoder(String mimeType) {
        return findSoftwareCodec(mimeType, false);
    }

    public static String findSoftwareEncoder(String mimeType) {
        return findSoftwareCodec(mimeType, true);
    }

    /**
     * Returns the name of the first software-only codec in MediaCodecList order whose supported
     * types match the MIME type, ignoring case. Returns null when none matches or the lookup
     * throws.
     */
    public static String findSoftwareCodec(String mimeType, boolean encoder) {
        try {
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            for (MediaCodecInfo info : codecList.getCodecInfos()) {
                if (info.isEncoder() != encoder) {
                    continue;
                }
                if (!info.isSoftwareOnly()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return info.getName();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(PIPELINE, "│     [Resample] findSoftwareCodec(" + (encoder ? "encoder" : "decoder")
                    + ", " + mimeType + ") 异常: " + e);
        }
        return null;
    }

    /**
     * Expected output size, from the track duration at 16 kHz with 2 bytes per sample. For
     * example, 60,000,000 µs gives 60,000,000 × 16,000 × 2 / 1,000,000 = 1,920,000 bytes. Returns
     * 0 without a duration.
     */
    private long getExpectedPcmBytesFromAudio() {
        try {
            if (mMediaFormat != null && mMediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
                long durationUs = mMediaFormat.getLong(MediaFormat.KEY_DURATION);
                return durationUs * FIXED_SAMPLE_RATE * OUTPUT_BYTES_PER_SAMPLE / 1_000_000;
            }
        } catch (Exception e) {
            Log.w(PIPELINE, "│     [Resample] 读取 duration 失败，跳过完整度预估: " + e);
        }
        return 0;
    }

    /**
     * An unknown size (0 or less) or a failed space query lets the run proceed. Only a null
     * directory or measured shortfall returns false.
     */
    private boolean hasEnoughSpace(File dir, long expectedPcmBytes) {
        if (dir == null) {
            Log.w(PIPELINE, "│     [Resample] tempFileDir 为 null，无法检查空间");
            return false;
        }
        if (expectedPcmBytes <= 0) {
            return true;
        }
        long safetyFactor = (long) (expectedPcmBytes * SPACE_SAFETY_FACTOR);
        try {
            long usableSpace = dir.getUsableSpace();
            if (usableSpace < safetyFactor) {
                Log.e(PIPELINE, "│     [Resample] 存储空间不足: 可用 "
                        + (usableSpace / 1024 / 1024) + "MB < 需要 "
                        + (safetyFactor / 1024 / 1024) + "MB（PCM "
                        + (expectedPcmBytes / 1024 / 1024) + "MB）");
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.w(PIPELINE, "│     [Resample] 查询可用空间失败，跳过预检: " + e);
            return true;
        }
    }

    /**
     * The Ogg size is estimated by scaling PCM bytes by 24,000 / 256,000. For example, 1,920,000
     * bytes give 180,000; doubled to 360,000, that is below the 10 MiB floor, so 10 MiB free is
     * required.
     */
    private boolean hasEnoughSpaceForStreamingAudio(File dir, long expectedPcmBytes) {
        if (dir == null) {
            Log.w(PIPELINE, "│     [Resample] tempFileDir 为 null，无法检查空间");
            return false;
        }
        if (expectedPcmBytes <= 0) {
            return true;
        }
        try {
            long estimatedOggBytes = expectedPcmBytes * FIXED_BIT_RATE / (FIXED_SAMPLE_RATE * FIXED_BIT_DEPTH);
            long requiredBytes = Math.max(estimatedOggBytes * 2, 10L * 1024 * 1024);
            long usableSpace = dir.getUsableSpace();
            if (usableSpace < requiredBytes) {
                Log.e(PIPELINE, "│     [Resample] 存储空间不足: 可用 "
                        + (usableSpace / 1024 / 1024) + "MB < 需要 "
                        + (requiredBytes / 1024 / 1024) + "MB（预估OGG "
                        + (estimatedOggBytes / 1024 / 1024) + "MB）");
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.w(PIPELINE, "│     [Resample] 查询可用空间失败，跳过预检: " + e);
            return true;
        }
    }

}

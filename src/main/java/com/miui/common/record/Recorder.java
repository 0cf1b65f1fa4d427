package com.miui.common.record;

import com.miui.pad.feature.notes.meeting.MeetingRecorder;

import miuix.media.Mp3Encoder;

/**
 * Base class of recorders. Concrete recorders should
 * subclass it.
 *
 */
public abstract class Recorder {

    /**
     * 录音来源
     */
    public static final int REC_SRC_MIC = 1;
    public static final int REC_SRC_MEETING = 3;

    public static final int ERR_INIT_RECORDER_INVALID_BUFFER_SIZE = 1;
    public static final int ERR_INIT_RECORDER_AUDIO_OCCUPIED = 2;

    public static final int SAMPLE_RATE_IN_HZ_16000 = 16000;

    /**
     * Returns null for any other source, such as 2.
     */
    public static Recorder getRecorder(int recordSource) {
        switch (recordSource) {
            case REC_SRC_MIC:
                return new NativeRecorder();
            case REC_SRC_MEETING:
                return new MeetingRecorder();
            default:
                break;
        }
        return null;
    }

    /**
     * 音源
     */
    protected int mAudioSource;
    /**
     * 采样率
     */
    protected int mSampleRateInHz;
    /**
     * 通道配置
     */
    protected int mChannelConfig;
    /**
     * 音频格式
     */
    protected int mAudioFormat;
    /**
     * 输入缓冲区大小，以字节为单位
     */
    protected int mBufferSizeInBytes;

    /**
     * 输出文件路径
     */
    protected String mOutputFilePath;

    /**
     * 错误代码，默认为0无错误
     */
    protected int mErrorCode;

    /**
     * Subclass init() runs here, before the subclass's own fields are initialized.
     */
    public Recorder() {
        init();
    }

    /**
     * 初始化公共参数
     */
    protected abstract void init();

    /**
     * 设置输出文件路径
     *
     * @param pathname 输出文件绝对路径
     */
    public void setOutputFile(String pathname) {
        mOutputFilePath = pathname;
    }

    /**
     * 返回输出文件绝对路径
     *
     * @return
     */
    public String getOutputFilePath() {
        return mOutputFilePath;
    }

    /**
     * 获取最小PCM缓冲区大小
     *
     * @return >0 for valid size; <=0 for invalid one.
     */
    public abstract int getMinPCMBufferSize();

    /**
     * 返回mp3 编码器
     *
     * @return
     */
    public abstract Mp3Encoder getMp3Encoder();

    /**
     * Returns the MP3 output buffer size needed for pcmSize input samples.
     */
    public abstract int getMP3BufferSize(int pcmSize);

    /**
     * 开始录音 与stop 配对使用
     */
    public abstract void startRecording();

    /**
     * 停止录音 需要在release之前执行
     */
    public abstract void stopRecord();

    /**
     * 从音频硬件设备中读取PCM数据
     *
     * @param audioData   读取的PCM数据
     * @param offsetInBytes 在音频数据中的起始偏移位置
     * @param sizeInBytes 请求读取的总字节数
     * @return >= 0 for valid read, or, ERROR_XXX.
     */
    public abstract int read(byte[] audioData, int offsetInBytes, int sizeInBytes);

    /**
     * Offset and size here count samples, not bytes.
     */
    public abstract int read(short[] audioData, int offsetInSamples, int sizeInSamples);

    /**
     * 释放资源 需要在stop后执行
     */
    public abstract void release();

    /**
     * To start to encode MP3
     *
     * @param leftPcm left channel PCM data
     * @param rightPcm right channel PCM data, null for single channel
     * @param numSamples The number of samples per channel to encode
     * @param mp3Buffer MP3 output buffer
     * @param bufferSize MP3 output buffer size
     * @return The number of bytes output to mp3Buffer. If negative, fail in encoding process.
     */
    public abstract int startMP3Encode(short[] leftPcm, short[] rightPcm, int numSamples, byte[] mp3Buffer, int bufferSize);

    /**
     * Ends encoding and closes the output started by startMP3Encode.
     */
    public abstract void stopMP3Encode();

    /**
     * 返回错误代码，如果返回0没有错误发生
     *
     * @return
     */
    public int getErrorCode(){
        return mErrorCode;
    }

}

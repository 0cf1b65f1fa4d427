package com.miui.common.record;

/**
 * 语音录入接口
 *
 */
public interface SpeechRecognitionListener  {
    /**
     * 返回语音录音文件名
     * @param fileName
     */
    void onAsrSaveAudioFileName(String fileName);

    /**
     * 返回识别文本
     * @param append
     * @param isLastOne
     */
    void onAsrAppendTextResult(String append, boolean isLastOne);

    /**
     * 返回语音能量值
     * @param amplitude
     */
    void onAsrMaxAmplitudeUpdate(short amplitude);
}

package com.miui.richeditor;

/**
 * Receives recording start and stop, plus text appended while recording.
 */
public interface AudioInputListener {

    /**
     * 开始录音
     */
    void startAudioInput();

    /**
     * 结束录音
     */
    void stopAudioInput();

    /**
     * 追加文字
     *
     * @param text 要追加的文字
     */
    void onAppendText(String text);
}

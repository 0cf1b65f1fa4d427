package com.miui.common.record;

/**
 * Receives recognized text together with the audio file name.
 */
public interface AudioInputListener {
    /**
     * 返回文本
     *
     * @param text
     * @param fileName
     */
    void onAppendText(String text, String fileName);
}

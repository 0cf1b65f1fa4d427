/*
 * Callbacks to start and stop audio input and to receive appended text.
 */
package com.miui.notes.editor;

public interface AudioInputListener {
    void startAudioInput();

    void stopAudioInput();

    void onAppendText(String text);
}

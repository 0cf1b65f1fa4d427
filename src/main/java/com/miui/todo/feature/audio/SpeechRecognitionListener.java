/*
 * Callbacks for recognized text, the saved mp3 file name, and the peak input amplitude.
 */
package com.miui.todo.feature.audio;

public interface SpeechRecognitionListener {
    void onTextResult(String text, boolean isFin);
    void onMp3FileName(String fileName);
    void onMaxAmplitudeUpdate(short maxInShort);
}

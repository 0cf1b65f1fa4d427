/*
 * Callbacks that report input amplitude, the recorded MP3 file name, and partial or final
 * recognized text.
 */
package com.miui.notes.audio;

public interface SpeechRecognitionListener {

    public void onMaxAmplitudeUpdate(short amplitude);

    public void onMp3FileName(String fileName);

    public void onTextResult(String text, boolean isFinal);

}

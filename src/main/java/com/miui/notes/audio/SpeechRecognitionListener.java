package com.miui.notes.audio;

/**
 * Callbacks for amplitude, the saved MP3 file name and recognized text.
 */
public interface SpeechRecognitionListener {

    public void onMaxAmplitudeUpdate(short i);

    public void onMp3FileName(String str);

    public void onTextResult(String str, boolean isFinal);

}

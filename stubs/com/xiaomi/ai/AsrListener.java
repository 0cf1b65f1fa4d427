// Stand-in for the listener interface of the maker's Mibrain speech engine (see SpeechEngine):
// the callbacks a recognition request reports through.
package com.xiaomi.ai;

public interface AsrListener {
    void onReadyForSpeech();

    void onBeginningOfSpeech();

    void onRmsChanged(float rmsdB);

    void onBufferReceived(byte[] buffer);

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onPartialResults(SpeechResult result);

    void onResults(SpeechResult result);

    void onEvent();

    void onFileStored(String name, String path);
}

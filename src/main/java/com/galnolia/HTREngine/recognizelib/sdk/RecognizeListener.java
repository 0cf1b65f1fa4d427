package com.galnolia.HTREngine.recognizelib.sdk;

/**
 * Engine callbacks. Results arrive as strings, and failures arrive through onError.
 */
public interface RecognizeListener {
    void onLoaded();

    void onError(Exception e);

    void onContentChanged(String str);

    void onAssociationalChanged(String str);

    void onCandidateChanged(String str);
}

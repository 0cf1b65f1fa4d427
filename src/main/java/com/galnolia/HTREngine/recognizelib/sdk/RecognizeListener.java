/*
 * Receives a recogniser's events: loading finished, errors, and new content, association or
 * candidate text.
 */
package com.galnolia.HTREngine.recognizelib.sdk;

public interface RecognizeListener {
    void onLoaded();

    void onError(Exception e);

    void onContentChanged(String content);

    void onAssociationalChanged(String association);

    void onCandidateChanged(String candidate);
}

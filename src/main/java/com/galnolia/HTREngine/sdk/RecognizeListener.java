/*
 * Each callback names the Editor it came from, so one listener can serve several editors at once.
 */
package com.galnolia.HTREngine.sdk;

import com.galnolia.HTREngine.sdk.editor.Editor;

/**
 * Results an editor reports while it recognises.
 */
public interface RecognizeListener {
    void onLoaded(Editor editor);

    void onContentChanged(Editor editor, String content);

    void onCandidateChanged(Editor editor, String candidate);

    void onAssociationalChanged(Editor editor, String associational);

    void onError(Editor editor, int code, Exception e);
}

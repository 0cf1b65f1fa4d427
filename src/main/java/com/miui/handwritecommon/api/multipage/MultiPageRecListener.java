package com.miui.handwritecommon.api.multipage;

/**
 * Receives one multi-page recognition result text and its image path.
 */
public interface MultiPageRecListener {
    /**
     * Gets the text recognition results for multipage data.
     * @param recResultText : Result of text recognition.
     * @param recResultImagePath : Image path of the result of text recognition.
     */
    void callback(String recResultText, String recResultImagePath);
}

package com.miui.handwritecommon.api.callback;

/**
 * Receives one recognition result together with the path of its image.
 */
public interface SinglePageRecListener {
    /**
     * Delivers the text recognition result.
     * @param result : Recognized content.
     * @param path : Image path.
     */
    void callback(String result, String path);
}

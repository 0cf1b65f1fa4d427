package com.miui.libhandwritingpage.listener;

/**
 * Result of saving a page file: whether it was written, its path, and the thumbnail (or fixed-size) flag.
 */
public interface PageSaveListener {
    void onDataSaved(boolean isSuccess, String path, boolean isThumbnailSuccess);
}

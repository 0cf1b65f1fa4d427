/*
 * Holds a thumbnail path and an expired flag; CacheManager.getThumbnail treats an expired entry as
 * absent.
 */
package com.miui.notes.cache;

public class ThumbnailCache {
    private boolean mExpired;
    private String mPath;

    public boolean isExpired() {
        return mExpired;
    }

    public void setExpired(boolean expired) {
        this.mExpired = expired;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }
}

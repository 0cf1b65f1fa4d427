/*
 * Holds a media id, a change time and a file path together; the constructor sets all three and
 * each can later be read or replaced through its own getter and setter.
 */
package com.miui.notes.excerpt;

public class MediaIdInfo {

    private long mediaId;
    private long changeTime;
    private String filePath;

    public MediaIdInfo(long mediaId, long changeTime, String filePath) {
        this.mediaId = mediaId;
        this.changeTime = changeTime;
        this.filePath = filePath;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}

/*
 * Pairs an image file path with its media id, both kept as strings; MediaUtils.getNewPhotoImg
 * builds one from the newest media-store row.
 */
package com.miui.notes.excerpt;

public class PicInfo {

    private String filePath;
    private String MediaId;

    public PicInfo(String path, String id) {
        filePath = path;
        MediaId = id;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setMediaId(String mediaId) {
        MediaId = mediaId;
    }

    public String getMediaId() {
        return MediaId;
    }
}

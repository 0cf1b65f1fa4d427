/*
 * Describes one excerpt to append to a note: a kind, a content string and an update time, plus a
 * UUID drawn at construction that has no setter.
 */
package com.miui.notes.excerpt;

import java.util.UUID;

public class ExcerptInfo {

    private int ExcerptType;
    private String ExcerptContent;
    private long updateTime;

    private UUID uuid;

    public ExcerptInfo(int type, String content, long updateTime) {
        ExcerptType = type;
        ExcerptContent = content;
        this.updateTime = updateTime;

        uuid = UUID.randomUUID();
    }

    public int getExcerptType() {
        return ExcerptType;
    }

    public void setExcerptType(int excerptType) {
        ExcerptType = excerptType;
    }

    public String getExcerptContent() {
        return ExcerptContent;
    }

    public void setExcerptContent(String excerptContent) {
        ExcerptContent = excerptContent;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Values for getExcerptType; ExcerptDataUtils appends the content as text for TYPE_TEXT and
     * treats any other value as an image path or URL.
     */
    public class ExcerptType {
        public final static int TYPE_TEXT = 0;
        public final static int TYPE_PIC = 1;
    }
}

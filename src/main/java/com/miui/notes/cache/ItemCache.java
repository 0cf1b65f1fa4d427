/*
 * Wraps either a NoteCache or a FolderCache with an int type tag, so mixed note and folder items
 * can be read through one set of accessors for id, timestamps and pin state. Each getter switches
 * on the tag and casts the held object: type 0 is read as a NoteCache, types 1 and 2 as a
 * FolderCache. A tag outside 0..2 makes every getter return its default, -1 or false. A tag that
 * does not match the held object's class makes the cast throw ClassCastException.
 */
package com.miui.notes.cache;

public class ItemCache {
    private int cacheType;
    private Object cacheObject;

    public ItemCache(int cacheType, Object cacheObject) {
        this.cacheType = cacheType;
        this.cacheObject = cacheObject;
    }

    public int getCacheType() {
        return cacheType;
    }

    /**
     * Type and object are set independently, and every getter casts by the tag, so callers must
     * keep the two matching.
     */
    public void setCacheType(int type) {
        this.cacheType = type;
    }

    public Object getCacheObject() {
        return cacheObject;
    }

    public void setCacheObject(Object o) {
        this.cacheObject = o;
    }

    /**
     * -1 is both the starting value and the result for an unknown tag; known tags return the
     * wrapped model's own id.
     */
    public long getCacheId() {
        long cacheId = -1;
        switch (cacheType) {
            case 0: // note
                cacheId = ((NoteCache)cacheObject).getNote().getId();
                break;
            case 1:
                cacheId = ((FolderCache)cacheObject).getFolder().getId();
                break;
            case 2: // folder
                cacheId = ((FolderCache)cacheObject).getFolder().getId();
                break;
        }
        return cacheId;
    }

    /**
     * Returns the model's getUpdatedAt value unchanged; an unknown tag yields -1, and
     * getCreateTime follows the same pattern.
     */
    public long getModifiedTime() {
        long cacheModifiedTime = -1;
        switch (cacheType) {
            case 0: // note
                cacheModifiedTime = ((NoteCache)cacheObject).getNote().getUpdatedAt();
                break;
            case 1:
                cacheModifiedTime = ((FolderCache)cacheObject).getFolder().getUpdatedAt();
                break;
            case 2: // folder
                cacheModifiedTime = ((FolderCache)cacheObject).getFolder().getUpdatedAt();
                break;
        }
        return cacheModifiedTime;
    }

    public long getCreateTime() {
        long createTime = -1;
        switch (cacheType) {
            case 0: // note
                createTime = ((NoteCache)cacheObject).getNote().getCreatedAt();
                break;
            case 1:
                createTime = ((FolderCache)cacheObject).getFolder().getCreatedAt();
                break;
            case 2: // folder
                createTime = ((FolderCache)cacheObject).getFolder().getCreatedAt();
                break;
        }
        return createTime;
    }

    /**
     * Returns the raw stick value. isStick treats any value above 0 as pinned, so 0 or a negative
     * value means not pinned.
     */
    public long getStickTime() {
        long stickTime = -1;
        switch (cacheType) {
            case 0: // note
                stickTime = ((NoteCache)cacheObject).getNote().getStickAt();
                break;
            case 1:
                stickTime = ((FolderCache)cacheObject).getFolder().getStickAt();
                break;
            case 2: // folder
                stickTime = ((FolderCache)cacheObject).getFolder().getStickAt();
                break;
        }
        return stickTime;
    }

    public boolean isStick() {
        boolean isStick = false;
        switch (cacheType) {
            case 0: // note
                isStick = ((NoteCache)cacheObject).getNote().getStickAt() > 0;
                break;
            case 1:
                isStick = ((FolderCache)cacheObject).getFolder().getStickAt() > 0;
                break;
            case 2: // folder
                isStick = ((FolderCache)cacheObject).getFolder().getStickAt() > 0;
                break;
        }
        return isStick;
    }
}

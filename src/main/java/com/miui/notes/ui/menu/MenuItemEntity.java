/*
 * Plain mutable holder that pairs a folder id with its display name; the constructor sets both and
 * setters can replace either.
 */
package com.miui.notes.ui.menu;

public class MenuItemEntity {
    private long mId;
    private String mFolderName;

    public MenuItemEntity(long id, String folderName) {
        mId = id;
        mFolderName = folderName;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public void setFolderName(String folderName) {
        this.mFolderName = folderName;
    }
}

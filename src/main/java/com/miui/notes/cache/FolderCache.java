package com.miui.notes.cache;

import com.miui.notes.model.FolderModel;

public class FolderCache {
    private boolean mExpired;
    private FolderModel mFolder;

    public FolderCache(FolderModel folder) {
        this.mFolder = folder;
    }

    public FolderModel getFolder() {
        return mFolder;
    }

    public boolean isExpired() {
        return mExpired;
    }

    public void setExpired(boolean expired) {
        this.mExpired = expired;
    }

    /**
     * Replacing the model clears the expired flag. getFolder(FolderModel) replaces it on each lookup,
     * so the entry holds the folder's name and count as last read.
     */
    public void update(FolderModel folderModel) {
        this.mFolder  = folderModel;
        this.mExpired = false;
    }
}

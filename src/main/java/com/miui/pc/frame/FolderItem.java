package com.miui.pc.frame;

import com.miui.notes.cache.FolderCache;

/**
 * One row of the desktop folder column: a folder's cache entry. The row of a folder the cursor
 * lacked holds no cache; it has the invalid folder id, an empty name and no notes.
 */
public class FolderItem {
    private final FolderCache mFolderCache;

    public FolderItem(FolderCache cache) {
        mFolderCache = cache;
    }

    public FolderCache getFolderCache() {
        return mFolderCache;
    }

    public long getFolderId() {
        return mFolderCache == null ? PcFolderListAdapter.INVALID_FOLDER_ID : mFolderCache.getFolder().getId();
    }

    public String getFolderName() {
        return mFolderCache == null ? "" : mFolderCache.getFolder().getSubject();
    }

    public int getNoteCount() {
        return mFolderCache == null ? 0 : mFolderCache.getFolder().getCount();
    }
}

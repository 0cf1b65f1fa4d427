/*
 * Mutable record of one folder's id, display name and pinned flag; the adapter matches the id
 * against the selected id, and the row uses the name and the pin icon flag.
 */
package com.miui.notes.component.datafolder;

public class FolderItemEntity {
    private String folderName;
    private long folderId;
    private boolean isStick;

    /**
     * Arguments come as id, name, pinned flag, not in field order.
     */
    public FolderItemEntity(long folderId, String folderName, boolean isStick) {
        this.folderName = folderName;
        this.folderId = folderId;
        this.isStick = isStick;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public boolean isStick() {
        return isStick;
    }

    public void setStick(boolean stick) {
        isStick = stick;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }
}

/*
 * Callback through which a clicked folder row asks its host to open that folder.
 */
package com.miui.notes.component.datafolder;

import android.view.View;

public interface FolderClickCallBack {
    void openFolder(View view, long folderId, String folderName, boolean needAnimation);
}
